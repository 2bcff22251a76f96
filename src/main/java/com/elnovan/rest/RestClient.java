/*
 * Supplies the RestService proxy, which initApi creates from the base class's Retrofit client
 * while the superclass constructor runs.
 */
package com.elnovan.rest;

import android.content.Context;

import com.elnovan.restservice.RestService;

public class RestClient extends AbstractRestClient {

    /**
     * This field has no initializer, so the value set during super() survives.
     */
    public RestService mRestService;

    public RestClient(Context mContext, String url, boolean debugMode) {
        super(mContext,url, debugMode);
    }


    @Override
    public void initApi() {
        mRestService= client.create(RestService.class);
    }

    public RestService getRestService() {
        return mRestService;
    }
}
