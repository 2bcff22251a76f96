/*
 * Serializable holder for an institution's settings, such as its id, service URL, display name,
 * forgot-password value and logo path. Every field is a String, so whole instances can pass
 * through Java serialization. The getters and setters read and write the fields directly, with no
 * checks.
 */
package com.elnovan.model;

import java.io.Serializable;

public class M_Institution implements Serializable {

    /**
     * Fields are package-private, so other classes in com.elnovan.model can bypass the accessors.
     */
    String CustomerId;
    /**
     * Stored as given. No URL format is checked.
     */
    String WebServiceURL;
    String Name;
    String ForgotPassword;
    String LogoPath;

    public String getCustomerId() {
        return CustomerId;
    }

    public String getForgotPassword() {
        return ForgotPassword;
    }

    public String getLogoPath() {
        return LogoPath;
    }

    public String getName() {
        return Name;
    }

    public String getWebServiceURL() {
        return WebServiceURL;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setForgotPassword(String forgotPassword) {
        ForgotPassword = forgotPassword;
    }

    public void setLogoPath(String logoPath) {
        LogoPath = logoPath;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setWebServiceURL(String webServiceURL) {
        WebServiceURL = webServiceURL;
    }
}
