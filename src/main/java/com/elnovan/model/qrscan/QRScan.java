package com.elnovan.model.qrscan;

import java.util.List;

import unnamed.gp0;
import unnamed.ip0;

/**
 * Wraps the list of QRScanResult entries.
 */
public class QRScan {

    /**
     * Starts as null rather than an empty list, so check for null before iterating.
     */
    @gp0
    @ip0("Customers")
    private List<QRScanResult> customers = null;

    public List<QRScanResult> getCustomers() {
        return customers;
    }

    /**
     * Stores the given list itself, so later changes to that list show through here.
     */
    public void setCustomers(List<QRScanResult> customers) {
        this.customers = customers;
    }

}
