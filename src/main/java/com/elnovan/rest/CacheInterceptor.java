/*
 * Application interceptor that sends each request and logs it. If the first attempt gets HTTP 400,
 * it reports an analytics event with the user's name, institute and URL. Any other failed response
 * is retried. The context is kept only to read those shared-preference values.
 */
package com.elnovan.rest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elnovan.ElnoVanApp;
import com.elnovan.utils.AppSharedPreference;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class CacheInterceptor implements Interceptor {

    private Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Turns a request body into UTF-8 text by writing it into an in-memory buffer. A null body
     * gives an empty string, and an IOException gives the fixed text "did not work" instead of
     * propagating.
     */
    private String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request!=null) {
                request.writeTo(buffer);
            } else return "";
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Log.e("Request",originalRequest.toString());
        Request.Builder builder = originalRequest.newBuilder();
        Response originalResponse = null;
        originalResponse = chain.proceed(builder.build());
        int count=0;

        // Only the first response is checked for 400, and it is returned at once without a retry.
        // A 400 that comes back during a retry is treated like any other failure.
        if (originalResponse.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            Bundle params = new Bundle();
            params.putString("name", AppSharedPreference.getPreferences(context,"PrefVC_FirstName") + " " + AppSharedPreference.getPreferences(context,"PrefVC_LastName"));
            params.putString("institute_name", AppSharedPreference.getPreferences(context, "PrefVC_InstituteName"));
            params.putString("api_request",originalRequest.url().toString());
            ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("api_failed", params);
            return originalResponse;
        }


        // retry unsuccessful requests up to three times
        while (!originalResponse.isSuccessful() && count<3) {
            Log.e("intercept", "Request is not successful - " + count);
            count++;

            // Each retry builds a new request from the same builder, so it matches the first one.
            // OkHttp 3.14 refuses a new request while the previous response is still open.
            originalResponse.close();
            originalResponse = chain.proceed(builder.build());

        }

        // Example: if the server keeps answering 503, count goes from 0 to 3, so four calls are
        // made in total, and the last failing response is returned rather than an exception.
        return originalResponse;
    }
}
