/*
 * Holds one rotation entry: a session id and name, an int id, an int duration, and a date and
 * start time kept as Strings. RotationResponse holds a list of these under the JSON key result, so
 * with Gson's default naming each field here is filled from a key spelled exactly like the field.
 * Int fields read as 0 when never set, and String fields read as null.
 */
package com.elnovan.model;

public class RotationItemResponse {

    /**
     * Date and StartTime are text, so combining them into a moment in time means parsing both.
     */
    private String Date;

    /**
     * A plain int. Its unit is not stated here, and 0 is also what an unset value reads as.
     */
    private int Duration;

    private int Id;

    private int SessionId;

    private String SessionName;

    private String StartTime;

    public String getDate() {
        return Date;
    }

    public int getDuration() {
        return Duration;
    }

    public int getId() {
        return Id;
    }

    public int getSessionId() {
        return SessionId;
    }

    public String getSessionName() {
        return SessionName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setSessionId(int sessionId) {
        SessionId = sessionId;
    }

    public void setSessionName(String sessionName) {
        SessionName = sessionName;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
}
