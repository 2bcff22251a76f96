/*
 * Wraps the application-wide SharedPreferences in ElnoVanApp.preferences with key constants and
 * static typed read, write and remove helpers. Reads return a fixed default for a missing key: an
 * empty string, 0, 0L or false. Each write opens its own editor and calls apply(), which updates
 * the in-memory store at once and writes to disk in the background. The two clear methods read the
 * values they keep, wipe everything, then write those values back as strings, so reading before
 * clearing is required.
 */
package com.elnovan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovan.ElnoVanApp;

/**
 * Static helpers over ElnoVanApp.preferences. The Context arguments are never used, and
 * every call throws NullPointerException if that field is still null.
 */
public class AppSharedPreference {
    /****************************************************
     * **					All Shared Preference Type		   		 **
     ****************************************************/

    public static final String ForceUpload = "forceupload";
    public static final String position = "position";
    public static final String Save_Video_ID = "Save_Video_ID";
    public static final String UnitName = "UnitName";
    public static final String Reupload = "Reupload";
    public static final String Reupload_video = "Reupload_video";
    public static final String BlobType = "BlobType";
    public static final String PrefVC_ForgotPassword = "PrefVC_ForgotPassword";
    public static final String AZURE_STORAGE_CONNECTION_KEY = "AZURE_STORAGE_CONNECTION_KEY";
    public static final String AZURE_STORAGE_CONNECTION_KEY_VIDEOCAPTURE = "AZURE_STORAGE_CONNECTION_KEY_VIDEOCAPTURE";
    public static final String AZURE_STORAGE_BLOB_CONTAINER = "AZURE_STORAGE_BLOB_CONTAINER";
    public static final String AZURE_STORAGE_BLOB_CONTAINER_VIDEOCAPTURE = "AZURE_STORAGE_BLOB_CONTAINER_VIDEOCAPTURE";
    public static final String CLOUD_AZURE_CONNECTION_STRING = "CLOUD_AZURE_CONNECTION_STRING";
    public static final String CLOUD_FTP_SERVER_FOLDER = "CLOUD_FTP_SERVER_FOLDER";
    public static final String CLOUD_FTP_SERVER = "CLOUD_FTP_SERVER";
    public static final String CLOUD_FTP_SERVER_USERNAME = "CLOUD_FTP_SERVER_USERNAME";
    public static final String CLOUD_FTP_SERVER_PASSWORD = "CLOUD_FTP_SERVER_PASSWORD";
    public static final String CONTAINER_STRING = "CONTAINER_STRING";
    public static final String CLOUD_FTP_SERVER_PHYSICAL_FOLDER = "CLOUD_FTP_SERVER_PHYSICAL_FOLDER";
    public static final String CLOUD_FTP_SERVER_PORT = "CLOUD_FTP_SERVER_PORT";
    public static final String PrefVC_SchoolId = "PrefVC_SchoolId";
    public static final String PrefVC_WebServiceURL = "PrefVC_WebServiceURL";
    public static final String PrefVC_RegistrationCode = "PrefVC_RegistrationCode";
    public static final String PrefVC_UserName = "PrefVC_UserName";
    public static final String PrefVC_Password = "PrefVC_Password";
    public static final String PrefVC_UserType = "PrefVC_UserType";
    public static final String PrefVC_UserID = "PrefVC_UserID";
    public static final String PrefVC_CustomerID = "PrefVC_CustomerID";
    public static final String PrefVC_UserPrivilege = "PrefVC_UserPrivilege";
    public static final String PrefVC_LastName = "PrefVC_LastName";
    public static final String PrefVC_FirstName = "PrefVC_FirstName";
    public static final String PrefVC_EmailId = "PrefVC_EmailId";
    public static final String PrefVC_FullName = "PrefVC_FullName";
    public static final String PrefVC_LoginStatus = "PrefVC_LoginStatus";
    public static final String PrefVC_InstituteName = "PrefVC_InstituteName";
    public static final String PrefVC_InstituteLogo = "PrefVC_InstituteLogo";
    public static final String PrefVC_ProductType = "PrefVC_ProductType";
    public static final String PrefVC_ProfileImage = "PrefVC_ProfileImage";
    /**
     * This value and PrefVC_Resolution_Alert's are lowercase, unlike their names. Keys are
     * case-sensitive, so code using the literal must match that case.
     */
    public static final String PrefVC_Resolution_Status = "prefvc_resolution_status";
    public static final String PrefVC_Cellular_Status = "PrefVC_Cellular_Status";
    public static final String PrefVC_Wifi_Status = "PrefVC_Wifi_Status";
    public static final String PrefVC_Resolution_Alert = "prefvc_resolution_alert";
    public static final String PrefVC_GuestUser = "PrefVC_GuestUser";
    /**
     * The stored key is daysFilter, not the constant's name.
     */
    public static final String DAYS_FILTERS = "daysFilter";
    public static final String ID = "ID";
    public static final String SET_LOCAL = "SET_LOCAL";
    /***************************************************************
     * 					This method clears all preferences except the Wi-Fi status
     ***************************************************************/
    public static boolean clearPreference(Context context) {
        // Read before the clear. A missing key comes back as an empty string, so afterwards the
        // Wi-Fi key exists with value "" even if it was absent. getString throws
        // ClassCastException if the key holds a non-string value.
        String wifiStatus = getPreferences(context, PrefVC_Wifi_Status);
        SharedPreferences.Editor editor = ElnoVanApp.preferences.edit();
        editor.clear();
        // apply() updates the in-memory map immediately, so the setPreference call below sees the
        // cleared store and its write lands after the wipe.
        editor.apply();
        setPreference(context, PrefVC_Wifi_Status, wifiStatus);
        // Always true; no failure is reported.
        return true;
    }

    /* Clears user data except the registration code,
     * web service URL and institute details */
    public static boolean clearUserData(Context context) {
        // All four values are captured before the wipe. Any that were absent are written back as
        // empty strings, so afterwards all four keys exist.
        String registrationcode = getPreferences(context, PrefVC_RegistrationCode);
        String webServiceUrl = getPreferences(context, PrefVC_WebServiceURL);
        String InsLogo = getPreferences(context, PrefVC_InstituteLogo);
        String Insname = getPreferences(context, PrefVC_InstituteName);


        SharedPreferences.Editor editor = ElnoVanApp.preferences.edit();
        editor.clear();
        editor.apply();

        setPreference(context, PrefVC_RegistrationCode, registrationcode);
        setPreference(context, PrefVC_WebServiceURL, webServiceUrl);
        setPreference(context, PrefVC_InstituteName, Insname);
        setPreference(context, PrefVC_InstituteLogo, InsLogo);

        return true;
    }


    /*************************************
     * Method to get preference values
     *****************************************/
    public static String getPreferences(Context ctx, String key) {
        // An empty string is returned both for a missing key and for a stored empty value, so
        // callers cannot tell the two apart.
        return ElnoVanApp.preferences.getString(key, "");
    }


    /*************************************
     * Method to get preference values integer
     *****************************************/
    public static int getPreferencesInt(Context ctx, String key) {
        // Throws ClassCastException if the key holds a non-int, for example a value stored through
        // the Long overload.
        return ElnoVanApp.preferences.getInt(key, 0);
    }


    /*************************************
     * Method to get preference values Long
     *****************************************/
    public static Long getPreferencesLong(Context ctx, String key) {
        // The primitive result is boxed, so the return is never null; a missing key yields 0.
        return ElnoVanApp.preferences.getLong(key, 0L);
    }

    /*************************************
     * Method to get preference values Boolean
     *****************************************/
    public static boolean getBooleanPreferences(Context ctx, String key) {
        // getBoolean throws ClassCastException if the key holds another type, so a flag written as
        // a string through setPreference cannot be read here.
        return ElnoVanApp.preferences.getBoolean(key, false);
    }


    /*******************************
     * Method to set preference values
     *************************************/
    public static void setPreference(Context ctx, String key, String value) {
        // A null value removes the key, because SharedPreferences treats putting a null string as
        // remove.
        SharedPreferences.Editor prefer = ElnoVanApp.preferences.edit();
        prefer.putString(key, value);
        prefer.apply();
    }


    /*******************************
     * Method to set preference values
     *************************************/
    public static void setPreference(Context ctx, String key, Long value) {
        // putLong unboxes value, so a null Long throws NullPointerException. The overload is
        // chosen by static type: setPreference(ctx, k, 5) stores an int and setPreference(ctx, k,
        // 5L) stores a long. Reading either one with the other type's getter throws
        // ClassCastException.
        SharedPreferences.Editor prefer = ElnoVanApp.preferences.edit();
        prefer.putLong(key, value);
        prefer.apply();
    }


    /*******************************
     * Method to set preference values
     *************************************/
    public static void setPreference(Context ctx, String key, int value) {
        SharedPreferences.Editor prefer = ElnoVanApp.preferences.edit();
        prefer.putInt(key, value);
        prefer.apply();
    }


    /*******************************
     * Method to set preference values Boolean
     *************************************/
    public static void setBooleanPreferences(Context ctx, String key, boolean value) {
        SharedPreferences.Editor prefer = ElnoVanApp.preferences.edit();
        prefer.putBoolean(key, value);
        prefer.apply();
    }


    /*******************************
     * Method to Remove preference values
     *************************************/
    public static boolean removeKeyValue(Context ctx, String key) {
        // Removing a missing key changes nothing, and the result is true either way.
        SharedPreferences.Editor editor = ElnoVanApp.preferences.edit();
        editor.remove(key);
        editor.apply();
        return true;
    }
}
