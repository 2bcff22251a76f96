/*
 * Holds one row for a grid of recorded sessions: the same String fields as M_Video, plus UI-side
 * flags and an int state. Text fields are read and written directly, with no parsing. The boolean
 * flags start false and state starts at 0, so a new row is unchecked and untoggled until a setter
 * changes it.
 */
package com.elnovan.model;

public class M_Video_grid {

    String id;
    String date;
    String session_evalutor;
    String session_learners;
    String session_name;
    String session_case;
    String status;
    /**
     * Lower-case here but User_id in M_Video, so name-based copying between them misses this
     * field.
     */
    String user_id;
    String session_path;
    String time;
    String session_duration;
    /**
     * The accessors are isChecked and setChecked, whose names do not match the field's, so a
     * search for IsChecked will not find its callers.
     */
    boolean IsChecked = false;
    boolean itemToggled = false;
    /**
     * No accessor in this class reads or writes this flag, so its value stays false unless
     * same-package code sets it directly.
     */
    boolean selected = false;
    /**
     * Defaults to 0. The class does not define what other values mean, and setState stores any
     * int.
     */
    int state;

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getSession_case() {
        return session_case;
    }

    public String getSession_duration() {
        return session_duration;
    }

    public String getSession_evalutor() {
        return session_evalutor;
    }

    public String getSession_learners() {
        return session_learners;
    }

    public String getSession_name() {
        return session_name;
    }

    public String getSession_path() {
        return session_path;
    }

    public int getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public boolean isItemToggled() {
        return itemToggled;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemToggled(boolean itemToggled) {
        this.itemToggled = itemToggled;
    }

    public void setSession_case(String session_case) {
        this.session_case = session_case;
    }

    public void setSession_duration(String session_duration) {
        this.session_duration = session_duration;
    }

    public void setSession_evalutor(String session_evalutor) {
        this.session_evalutor = session_evalutor;
    }

    public void setSession_learners(String session_learners) {
        this.session_learners = session_learners;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }

    public void setSession_path(String session_path) {
        this.session_path = session_path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
