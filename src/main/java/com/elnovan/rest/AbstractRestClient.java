/*
 * Builds one Retrofit instance per client. It wraps an OkHttp client that has a 10 MiB disk cache,
 * 300-second read and connect timeouts, the retrying CacheInterceptor followed by a logging
 * interceptor, and Gson conversion. Subclasses then create their API proxies from it in initApi.
 */
package com.elnovan.rest;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class AbstractRestClient {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the upper limit for the "http" folder under the app cache
     * directory.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024L;

    Retrofit client;


    public AbstractRestClient(Context context,String url, boolean debugMode) {


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);


        Cache mCache = new Cache(new File(context.getCacheDir(),"http"), CACHE_SIZE);



        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.cache(mCache); // set the cache
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);

        CacheInterceptor cacheInterceptor = new CacheInterceptor(context);
        httpClient.interceptors().add(cacheInterceptor); // add the "cache controller" interceptor
        httpClient.interceptors().add(logging);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.client(httpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        client = builder.build();
        // This runs inside the constructor, before subclass field initializers run. A subclass
        // field assigned here must have no initializer, or the initializer will reset it
        // afterwards.
        initApi();
    }

    public abstract void initApi();


}
