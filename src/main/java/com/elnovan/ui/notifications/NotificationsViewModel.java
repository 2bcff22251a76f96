package com.elnovan.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.z;

public class NotificationsViewModel extends z {

    private r<String> mText;

    /**
     * Set once here; this class exposes it only as read-only LiveData.
     */
    public NotificationsViewModel() {
        mText = new r<>();
        mText.a("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
