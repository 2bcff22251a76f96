/*
 * Gson wrapper for the JSON key "GetScheduleByNameAndDataResult", whose array becomes a list of
 * GetScheduleByNameAndDataResult entries. The list stays null when the key is absent, and the
 * getter returns it without copying.
 */
package com.elnovan.model.sessions;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSession {

    @Expose
    @SerializedName("GetScheduleByNameAndDataResult")
    private List<GetScheduleByNameAndDataResult> getScheduleByNameAndDataResult = null;

    public List<GetScheduleByNameAndDataResult> getGetScheduleByNameAndDataResult() {
        return getScheduleByNameAndDataResult;
    }

    public void setGetScheduleByNameAndDataResult(List<GetScheduleByNameAndDataResult> getScheduleByNameAndDataResult) {
        this.getScheduleByNameAndDataResult = getScheduleByNameAndDataResult;
    }

}
