package com.elnovan.rest;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.Cache;
import unnamed.ConverterFactory;
import unnamed.LoggingInterceptor;
import unnamed.OkHttpClient;
import unnamed.Retrofit;

/**
 * Base for REST clients. The constructor builds the HTTP stack and calls initApi last, so
 * subclasses run initApi before their own constructor body.
 */
public abstract class AbstractRestClient {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024L;

    Retrofit client;


    public AbstractRestClient(Context context,String url, boolean debugMode) {


        LoggingInterceptor logging = new LoggingInterceptor();
        logging.a(LoggingInterceptor.Level.NONE);


        // Responses are cached in an "http" folder under the app cache directory.
        Cache mCache = new Cache(new File(context.getCacheDir(),"http"), CACHE_SIZE);



        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.a(mCache); // set the cache
        // 300 seconds is five minutes.
        httpClient.b(300, TimeUnit.SECONDS);
        httpClient.a(300, TimeUnit.SECONDS);

        CacheInterceptor cacheInterceptor = new CacheInterceptor(context);
        httpClient.E().add(cacheInterceptor); // add the "cache controller" interceptor
        httpClient.E().add(logging);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.a(url);
        builder.a(httpClient.a());
        builder.a(ConverterFactory.a());
        client = builder.a();
        initApi();
    }

    public abstract void initApi();


}
