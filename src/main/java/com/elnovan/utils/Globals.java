package com.elnovan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.SecureRandom;

/**
 * App-wide paths and names. videoDirPath is the folder where recorded videos, bookmark frames
 * and the upload thumbnail are written.
 */
public class Globals {

    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int SALT_LENGTH = 18;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Globals mInstance;

    public String videoDirPath;

    private Globals(Context context) {
        videoDirPath = videoDir(context).getAbsolutePath();
    }

    /**
     * The folder is created again if it has gone since the last call.
     */
    public static synchronized Globals getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Globals(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        } else {
            File dir = new File(mInstance.videoDirPath);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return mInstance;
    }

    /**
     * The app's own Movies folder on external storage, or "videos" in its internal files folder
     * when external storage is not available.
     */
    private static File videoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), "videos");
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A random name part of 18 upper-case letters and digits, e.g. "Q3ZK7TLM0A9RXBC2WE".
     */
    public static String getSaltString() {
        StringBuilder salt = new StringBuilder();
        while (salt.length() < SALT_LENGTH) {
            salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
        }
        return salt.toString();
    }
}
