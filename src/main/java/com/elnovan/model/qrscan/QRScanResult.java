/*
 * Gson model for one element of the "Customers" array in QRScan. It holds a customer id, name,
 * logo path, product type, school id and a web-service URL as raw values. Fields are bound by
 * @SerializedName to their JSON keys and stay null when a key is missing; the getters and setters
 * only read and assign.
 */
package com.elnovan.model.qrscan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRScanResult {

    /**
     * A boxed Integer, so unboxing it to int throws NullPointerException when the key was missing,
     * and a fractional JSON number here fails the parse.
     */
    @Expose
    @SerializedName("CustomerId")
    private Integer customerId;
    /**
     * The annotation string must match the server's key exactly, while renaming only the Java
     * field keeps the mapping intact.
     */
    @Expose
    @SerializedName("ForgorPassword")
    private String forgorPassword;
    @Expose
    @SerializedName("LogoPath")
    private String logoPath;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("ProductType")
    private Integer productType;
    @Expose
    @SerializedName("SchoolId")
    private String schoolId;
    /**
     * Stored as a String, with no URL parsing or checking in this class.
     */
    @Expose
    @SerializedName("WebServiceURL")
    private String webServiceURL;

    public Integer getCustomerId() {
        return customerId;
    }
    public String getForgorPassword() {
        return forgorPassword;
    }
    public String getLogoPath() {
        return logoPath;
    }
    public String getName() {
        return name;
    }
    public Integer getProductType() {
        return productType;
    }
    public String getSchoolId() {
        return schoolId;
    }
    public String getWebServiceURL() {
        return webServiceURL;
    }
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }
    public void setForgorPassword(String forgorPassword) {
        this.forgorPassword = forgorPassword;
    }
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProductType(Integer productType) {
        this.productType = productType;
    }
    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
    public void setWebServiceURL(String webServiceURL) {
        this.webServiceURL = webServiceURL;
    }

}
