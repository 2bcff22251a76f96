/*
 * Gson wrapper whose "Customers" JSON array becomes a list of QRScanResult; the list is null, not
 * empty, when the key is missing.
 */
package com.elnovan.model.qrscan;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRScan {

    @Expose
    @SerializedName("Customers")
    private List<QRScanResult> customers = null;

    public List<QRScanResult> getCustomers() {
        return customers;
    }

    public void setCustomers(List<QRScanResult> customers) {
        this.customers = customers;
    }

}
