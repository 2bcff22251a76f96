/*
 * Wraps a list of RotationItemResponse entries. The Gson annotation maps the JSON key result onto
 * that list. The getter returns the stored list itself and the setter stores the given reference,
 * so changes through either side are shared.
 */
package com.elnovan.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RotationResponse {

    /**
     * If the JSON has no result key, the list stays null, so callers must check for null before
     * iterating.
     */
    @SerializedName("result")
    private List<RotationItemResponse> responseList;

    public List<RotationItemResponse> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<RotationItemResponse> responseList) {
        this.responseList = responseList;
    }
}
