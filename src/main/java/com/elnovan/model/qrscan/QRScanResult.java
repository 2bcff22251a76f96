package com.elnovan.model.qrscan;

import unnamed.gp0;
import unnamed.ip0;

/**
 * One entry of the QRScan customers list. The Integer fields are boxed and may be null, and
 * unboxing a null one into int throws NullPointerException.
 */
public class QRScanResult {

    /**
     * Compare customerId values with equals, not ==. On Integer, == compares references, and only
     * small cached values match reliably.
     */
    @gp0
    @ip0("CustomerId")
    private Integer customerId;
    @gp0
    @ip0("ForgorPassword")
    private String forgorPassword;
    @gp0
    @ip0("LogoPath")
    private String logoPath;
    @gp0
    @ip0("Name")
    private String name;
    /**
     * productType is a bare Integer code, and nothing in this class maps it to a meaning.
     */
    @gp0
    @ip0("ProductType")
    private Integer productType;
    @gp0
    @ip0("SchoolId")
    private String schoolId;
    @gp0
    @ip0("WebServiceURL")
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
