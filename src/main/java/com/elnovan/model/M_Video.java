/*
 * Holds one recorded session's details, such as names, participants, case, status, owner, path,
 * date, time and duration, all as Strings. Each accessor reads or writes its field directly, with
 * no parsing or checks. M_Video_grid repeats these fields and adds selection state, but no
 * conversion between the two types appears here.
 */
package com.elnovan.model;

public class M_Video {

    String id;
    String date;
    /**
     * The field and accessor names share the spelling evalutor, so renaming touches all three.
     */
    String session_evalutor;
    String session_learners;
    String session_name;
    String session_case;
    String status;
    /**
     * The capitalised name differs from user_id in M_Video_grid. Code that maps fields by name
     * between the two will not match them.
     */
    String User_id;

    /**
     * The path is stored as text and is not checked against the file system.
     */
    String session_path;
    String time;

    /**
     * The duration is a String, so sorting or summing durations needs parsing first.
     */
    String session_duration;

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

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }
}
