/*
 * Holds one bookmark record on an uploaded video as plain String fields, with a getter and setter
 * for each. No value is parsed, validated or derived, so each getter returns exactly what was last
 * set, or null if the field was never set. ID and Upload_id are separate fields, and nothing here
 * ties them together.
 */
package com.elnovan.model;

public class M_Bookmark_Video {

    /**
     * setID writes this.ID because its parameter has the same name. The other setters take
     * lower-case parameter names, so they can assign the field directly.
     */
    private String ID;
    private String Upload_BookmarkId;
    private String Upload_CreatedBy;
    private String Upload_CreatedDate;
    private String Upload_Description;
    /**
     * The duration is kept as text; any arithmetic on it needs parsing by the caller.
     */
    private String Upload_Duration;
    /**
     * The flag is a String rather than a boolean, so callers must compare its text themselves.
     */
    private String Upload_HideStudent;
    private String Upload_LocationId;
    /**
     * Field and accessor names share the spelling Subscrib, so a rename must change the field,
     * getter and setter together.
     */
    private String Upload_SubscribId;
    private String Upload_UserId;
    private String Upload_Video_id;
    /**
     * Distinct from ID above. Setting one leaves the other unchanged.
     */
    private String Upload_id;

    public String getID() {
        return ID;
    }

    public String getUpload_BookmarkId() {
        return Upload_BookmarkId;
    }

    public String getUpload_CreatedBy() {
        return Upload_CreatedBy;
    }

    public String getUpload_CreatedDate() {
        return Upload_CreatedDate;
    }

    public String getUpload_Description() {
        return Upload_Description;
    }

    public String getUpload_Duration() {
        return Upload_Duration;
    }

    public String getUpload_HideStudent() {
        return Upload_HideStudent;
    }

    public String getUpload_LocationId() {
        return Upload_LocationId;
    }

    public String getUpload_SubscribId() {
        return Upload_SubscribId;
    }

    public String getUpload_UserId() {
        return Upload_UserId;
    }

    public String getUpload_Video_id() {
        return Upload_Video_id;
    }

    public String getUpload_id() {
        return Upload_id;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUpload_BookmarkId(String upload_BookmarkId) {
        Upload_BookmarkId = upload_BookmarkId;
    }

    public void setUpload_CreatedBy(String upload_CreatedBy) {
        Upload_CreatedBy = upload_CreatedBy;
    }

    public void setUpload_CreatedDate(String upload_CreatedDate) {
        Upload_CreatedDate = upload_CreatedDate;
    }

    public void setUpload_Description(String upload_Description) {
        Upload_Description = upload_Description;
    }

    public void setUpload_Duration(String upload_Duration) {
        Upload_Duration = upload_Duration;
    }

    public void setUpload_HideStudent(String upload_HideStudent) {
        Upload_HideStudent = upload_HideStudent;
    }

    public void setUpload_LocationId(String upload_LocationId) {
        Upload_LocationId = upload_LocationId;
    }

    public void setUpload_SubscribId(String upload_SubscribId) {
        Upload_SubscribId = upload_SubscribId;
    }

    public void setUpload_UserId(String upload_UserId) {
        Upload_UserId = upload_UserId;
    }

    public void setUpload_Video_id(String upload_Video_id) {
        Upload_Video_id = upload_Video_id;
    }

    public void setUpload_id(String upload_id) {
        Upload_id = upload_id;
    }
}
