/*
 * Carries one user's profile data together with a set of P_-prefixed fields whose names match
 * M_Profile_Roles, all as Strings. Each accessor reads or writes one field directly, with no
 * validation, trimming or conversion. An unset field reads back as null. Dates, login attempt
 * values and reset times stay as text, so any comparison or arithmetic has to parse them outside
 * this class.
 */
package com.elnovan.model;

public class M_Profile {

    /**
     * The fields are package-private, so same-package code can reach them without going through
     * the accessors.
     */
    String Id;
    String CreatedBy;
    String CreatedDate;
    String FirstName;
    String LastName;
    String MiddleInitial;
    String SSOUserName;
    /**
     * Held and returned exactly as set; this class applies no transformation.
     */
    String Password;
    String Email;
    String ProfileImage;
    String ResetKey;
    /**
     * ResetKeyTime is a String, so deciding whether a reset key has expired needs parsing
     * elsewhere.
     */
    String ResetKeyTime;
    /**
     * LoginAttempt and LastloginAttempt are text. A counter kept here would need converting to and
     * from a number by the caller.
     */
    String LoginAttempt;
    String LastloginAttempt;
    String Keywords;
    String MobileKey;
    /**
     * These eight P_ fields share names with M_Profile_Roles, which adds only P_DisplayName and
     * P_ProfileId. That lets code copy matching values between the two types by name.
     */
    String P_Id;
    String P_CreatedBy;
    String P_CreatedDate;
    String P_SubscriberId;
    String P_LocationId;
    String P_UserRole;
    String P_UserType;
    String P_UserStatus;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getId() {
        return Id;
    }

    public String getKeywords() {
        return Keywords;
    }

    public String getLastName() {
        return LastName;
    }

    public String getLastloginAttempt() {
        return LastloginAttempt;
    }

    public String getLoginAttempt() {
        return LoginAttempt;
    }

    public String getMiddleInitial() {
        return MiddleInitial;
    }

    public String getMobileKey() {
        return MobileKey;
    }

    public String getP_CreatedBy() {
        return P_CreatedBy;
    }

    public String getP_CreatedDate() {
        return P_CreatedDate;
    }

    public String getP_Id() {
        return P_Id;
    }

    public String getP_LocationId() {
        return P_LocationId;
    }

    public String getP_SubscriberId() {
        return P_SubscriberId;
    }

    public String getP_UserRole() {
        return P_UserRole;
    }

    public String getP_UserStatus() {
        return P_UserStatus;
    }

    public String getP_UserType() {
        return P_UserType;
    }

    public String getPassword() {
        return Password;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public String getResetKey() {
        return ResetKey;
    }

    public String getResetKeyTime() {
        return ResetKeyTime;
    }

    public String getSSOUserName() {
        return SSOUserName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setLastloginAttempt(String lastloginAttempt) {
        LastloginAttempt = lastloginAttempt;
    }

    public void setLoginAttempt(String loginAttempt) {
        LoginAttempt = loginAttempt;
    }

    public void setMiddleInitial(String middleInitial) {
        MiddleInitial = middleInitial;
    }

    public void setMobileKey(String mobileKey) {
        MobileKey = mobileKey;
    }

    public void setP_CreatedBy(String p_CreatedBy) {
        P_CreatedBy = p_CreatedBy;
    }

    public void setP_CreatedDate(String p_CreatedDate) {
        P_CreatedDate = p_CreatedDate;
    }

    public void setP_Id(String p_Id) {
        P_Id = p_Id;
    }

    public void setP_LocationId(String p_LocationId) {
        P_LocationId = p_LocationId;
    }

    public void setP_SubscriberId(String p_SubscriberId) {
        P_SubscriberId = p_SubscriberId;
    }

    public void setP_UserRole(String p_UserRole) {
        P_UserRole = p_UserRole;
    }

    public void setP_UserStatus(String p_UserStatus) {
        P_UserStatus = p_UserStatus;
    }

    public void setP_UserType(String p_UserType) {
        P_UserType = p_UserType;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public void setResetKey(String resetKey) {
        ResetKey = resetKey;
    }

    public void setResetKeyTime(String resetKeyTime) {
        ResetKeyTime = resetKeyTime;
    }

    /**
     * This uses this. because the parameter has the same name as the field; without it the
     * assignment would target the parameter.
     */
    public void setSSOUserName(String SSOUserName) {
        this.SSOUserName = SSOUserName;
    }
}
