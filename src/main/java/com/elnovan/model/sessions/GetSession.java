package com.elnovan.model.sessions;

import java.util.List;

import unnamed.gp0;
import unnamed.ip0;

/**
 * Wraps the list of schedule entries.
 */
public class GetSession {

    /**
     * Starts as null rather than an empty list, so check for null before iterating.
     */
    @gp0
    @ip0("GetScheduleByNameAndDataResult")
    private List<GetScheduleByNameAndDataResult> getScheduleByNameAndDataResult = null;

    /**
     * The getter name repeats get because the field name itself starts with get.
     */
    public List<GetScheduleByNameAndDataResult> getGetScheduleByNameAndDataResult() {
        return getScheduleByNameAndDataResult;
    }

    public void setGetScheduleByNameAndDataResult(List<GetScheduleByNameAndDataResult> getScheduleByNameAndDataResult) {
        this.getScheduleByNameAndDataResult = getScheduleByNameAndDataResult;
    }

}
