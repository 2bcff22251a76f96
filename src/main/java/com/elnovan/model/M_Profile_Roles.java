/*
 * Carries one role assignment as ten String fields, with direct getters and setters for each. The
 * field set matches the P_ fields of M_Profile plus a display name and a profile id, so one
 * profile can be associated with several of these records by P_ProfileId. Nothing here enforces
 * that link or checks any value.
 */
package com.elnovan.model;

public class M_Profile_Roles {

    String P_Id;
    String P_CreatedBy;
    String P_CreatedDate;
    String P_DisplayName;
    /**
     * This is the only field that can point back to a profile. It is a String, so matching it
     * against M_Profile ids is a plain text comparison.
     */
    String P_ProfileId;
    String P_SubscriberId;
    String P_LocationId;
    /**
     * Role, type and status are free text; no set of allowed values is enforced here.
     */
    String P_UserRole;
    String P_UserType;
    String P_UserStatus;

    public String getP_CreatedBy() {
        return P_CreatedBy;
    }

    public String getP_CreatedDate() {
        return P_CreatedDate;
    }

    public String getP_DisplayName() {
        return P_DisplayName;
    }

    public String getP_Id() {
        return P_Id;
    }

    public String getP_LocationId() {
        return P_LocationId;
    }

    public String getP_ProfileId() {
        return P_ProfileId;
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

    public void setP_CreatedBy(String p_CreatedBy) {
        P_CreatedBy = p_CreatedBy;
    }

    public void setP_CreatedDate(String p_CreatedDate) {
        P_CreatedDate = p_CreatedDate;
    }

    public void setP_DisplayName(String p_DisplayName) {
        P_DisplayName = p_DisplayName;
    }

    public void setP_Id(String p_Id) {
        P_Id = p_Id;
    }

    public void setP_LocationId(String p_LocationId) {
        P_LocationId = p_LocationId;
    }

    public void setP_ProfileId(String p_ProfileId) {
        P_ProfileId = p_ProfileId;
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
}
