package com.elnovan.rest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elnovan.ElnoVanApp;
import com.elnovan.utils.AppSharedPreference;

import java.io.IOException;

import unnamed.Buffer;
import unnamed.Interceptor;
import unnamed.Request;
import unnamed.RequestBody;
import unnamed.Response;

/**
 * Interceptor that reports 400 responses to analytics and resends other unsuccessful requests.
 */
public class CacheInterceptor implements Interceptor {

    private Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Returns "" for a null body and "did not work" if writing the body out throws.
     */
    private String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request!=null) {
                request.a(buffer);
            } else return "";
            return buffer.x();
        } catch (IOException e) {
            return "did not work";
        }
    }
    @Override
    public Response intercept(Chain chain) {
        Request originalRequest = chain.e();
        Log.e("Request",originalRequest.toString());
        Request.Builder builder = originalRequest.g();
        Response originalResponse = null;
        originalResponse = chain.a(builder.a());
        // count caps the loop at three extra attempts, so one request is sent at most four times.
        int count=0;

        // This branch returns before the retry loop, so a 400 is never resent. Analytics gets the
        // user's name, institute and request URL.
        if (originalResponse.h()==400) {
            Bundle params = new Bundle();
            params.putString("name", AppSharedPreference.getPreferences(context,"PrefVC_FirstName") + " " + AppSharedPreference.getPreferences(context,"PrefVC_LastName"));
            params.putString("institute_name", AppSharedPreference.getPreferences(context, "PrefVC_InstituteName"));
            params.putString("api_request",originalRequest.h().toString());
            ElnoVanApp.getInstance().getmFireBaseAnalytics().a("api_failed", params);
            return originalResponse;
        }


        // retry unsuccessful requests up to three times
        while (!originalResponse.o() && count<3) {
            Log.e("intercept", "Request is not successful - " + count);
            count++;

            // Each retry builds a new request from the same builder, so it matches the first one.
            originalResponse = chain.a(builder.a());

        }

        return originalResponse;
    }
}
