/*
 * Describes one bookmark within a video: its id, the video id it belongs to, a duration, a
 * description, a path and a status, all Strings. The getters and setters read and write the fields
 * directly, with nothing computed or validated.
 */
package com.elnovan.model;

public class M_Video_bookmark {

    String b_id;
    /**
     * The only link to a video. It is compared as text against whatever id the video record
     * carries.
     */
    String b_v_id;
    String b_duration;
    String b_description;
    String b_path;
    /**
     * Status is free text; no allowed values are defined here.
     */
    String b_status;

    public String getB_description() {
        return b_description;
    }

    public String getB_duration() {
        return b_duration;
    }

    public String getB_id() {
        return b_id;
    }

    public String getB_path() {
        return b_path;
    }

    public String getB_status() {
        return b_status;
    }

    public String getB_v_id() {
        return b_v_id;
    }

    public void setB_description(String b_description) {
        this.b_description = b_description;
    }

    public void setB_duration(String b_duration) {
        this.b_duration = b_duration;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public void setB_path(String b_path) {
        this.b_path = b_path;
    }

    public void setB_status(String b_status) {
        this.b_status = b_status;
    }

    public void setB_v_id(String b_v_id) {
        this.b_v_id = b_v_id;
    }
}
