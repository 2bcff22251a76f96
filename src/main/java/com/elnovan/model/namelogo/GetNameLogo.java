/*
 * Gson wrapper that binds the single JSON key "GetHomePageInfoResult" to a GetNameLogoResult; the
 * field stays null when that key is missing.
 */
package com.elnovan.model.namelogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNameLogo {

    @Expose
    @SerializedName("GetHomePageInfoResult")
    private GetNameLogoResult getNameLogoResult;

    public GetNameLogoResult getNameLogoResult() {
        return getNameLogoResult;
    }

    public void setNameLogoResult(GetNameLogoResult getNameLogoResult) {
        this.getNameLogoResult = getNameLogoResult;
    }

}
