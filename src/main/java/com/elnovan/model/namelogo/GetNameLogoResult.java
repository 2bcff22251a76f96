/*
 * Gson model for the object found under "GetHomePageInfoResult" in GetNameLogo. It holds the
 * institute name, the client logo and its text, the desktop image and HTML, and the before- and
 * after-login texts, plus Success, Message and ExceptionDetail status fields. Each field is bound
 * by @SerializedName to its JSON key and read or written through a plain getter and setter that
 * perform no checks.
 */
package com.elnovan.model.namelogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNameLogoResult {

    /**
     * Both login texts are stored exactly as received, and nothing here chooses between them.
     */
    @Expose
    @SerializedName("AfterLoginInformation")
    private String afterLoginInformation;
    @Expose
    @SerializedName("BeforeLoginInformation")
    private String beforeLoginInformation;
    @Expose
    @SerializedName("ClientLogo")
    private String clientLogo;
    @Expose
    @SerializedName("ClientLogoText")
    private String clientLogoText;
    /**
     * Kept as raw text, and no escaping or parsing happens in this class, so whatever markup
     * arrives reaches the caller unchanged.
     */
    @Expose
    @SerializedName("DesktopHTML")
    private String desktopHTML;
    @Expose
    @SerializedName("DesktopImage")
    private String desktopImage;
    @Expose
    @SerializedName("DesktopImageText")
    private String desktopImageText;
    /**
     * Typed Object, so Gson fills it with whatever JSON arrives: null, a String, a Double for a
     * number, or a map for an object. Callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("ExceptionDetail")
    private Object exceptionDetail;
    @Expose
    @SerializedName("InstituteName")
    private String instituteName;
    /**
     * A boxed Boolean, so a missing key or a JSON null leaves it null. Unboxing it in an if
     * statement then throws NullPointerException, while Boolean.TRUE.equals(...) treats that case
     * as false.
     */
    @Expose
    @SerializedName("IsDeleted")
    private Boolean isDeleted;
    @Expose
    @SerializedName("IsSelected")
    private Boolean isSelected;
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * Null when the key is absent, which differs from false, so check for null before unboxing.
     */
    @Expose
    @SerializedName("Success")
    private Boolean success;
    /**
     * Kept as text, with no format check.
     */
    @Expose
    @SerializedName("UniqueId")
    private String uniqueId;

    public String getAfterLoginInformation() {
        return afterLoginInformation;
    }
    public String getBeforeLoginInformation() {
        return beforeLoginInformation;
    }
    public String getClientLogo() {
        return clientLogo;
    }
    public String getClientLogoText() {
        return clientLogoText;
    }
    public String getDesktopHTML() {
        return desktopHTML;
    }
    public String getDesktopImage() {
        return desktopImage;
    }
    public String getDesktopImageText() {
        return desktopImageText;
    }
    public Object getExceptionDetail() {
        return exceptionDetail;
    }
    public String getInstituteName() {
        return instituteName;
    }
    public Boolean getIsDeleted() {
        return isDeleted;
    }
    public Boolean getIsSelected() {
        return isSelected;
    }
    public String getMessage() {
        return message;
    }
    public Boolean getSuccess() {
        return success;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public void setAfterLoginInformation(String afterLoginInformation) {
        this.afterLoginInformation = afterLoginInformation;
    }
    public void setBeforeLoginInformation(String beforeLoginInformation) {
        this.beforeLoginInformation = beforeLoginInformation;
    }
    public void setClientLogo(String clientLogo) {
        this.clientLogo = clientLogo;
    }
    public void setClientLogoText(String clientLogoText) {
        this.clientLogoText = clientLogoText;
    }
    public void setDesktopHTML(String desktopHTML) {
        this.desktopHTML = desktopHTML;
    }
    public void setDesktopImage(String desktopImage) {
        this.desktopImage = desktopImage;
    }
    public void setDesktopImageText(String desktopImageText) {
        this.desktopImageText = desktopImageText;
    }
    public void setExceptionDetail(Object exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }
    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setSuccess(Boolean success) {
        this.success = success;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
