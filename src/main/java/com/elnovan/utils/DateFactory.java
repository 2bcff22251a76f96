package com.elnovan.utils;

/**
 * Converts the durations the app stores, "hh:mm:ss" (a video's length) or "mm:ss" (a bookmark
 * whose hour was zero), into whole numbers of seconds or minutes.
 */
public class DateFactory {

    private static DateFactory mInstance;

    private DateFactory() {
    }

    public static synchronized DateFactory getInstance() {
        if (mInstance == null) {
            mInstance = new DateFactory();
        }
        return mInstance;
    }

    /**
     * "01:02:05" gives 3725, "02:05" gives 125. Empty text gives 0.
     */
    public int convertSeconds(String duration) {
        if (duration == null || duration.trim().isEmpty()) {
            return 0;
        }
        String[] parts = duration.trim().split(":");
        int seconds = 0;
        // Each part multiplies what came before by 60, so "hh:mm:ss" and "mm:ss" both work.
        for (String part : parts) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * Whole minutes, the seconds dropped: "01:02:05" gives 62, "02:05" gives 2.
     */
    public int convertMinutes(String duration) {
        return convertSeconds(duration) / 60;
    }
}
