package com.elnovan.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.z;

public class HomeViewModel extends z {

    private r<String> mText;

    /**
     * Set once; no member of this class changes it later.
     */
    public HomeViewModel() {
        mText = new r<>();
        mText.a("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
