package com.elnovan.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.z;

public class DashboardViewModel extends z {

    private r<String> mText;

    /**
     * Set once; nothing in this class updates the text afterwards.
     */
    public DashboardViewModel() {
        mText = new r<>();
        mText.a("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
