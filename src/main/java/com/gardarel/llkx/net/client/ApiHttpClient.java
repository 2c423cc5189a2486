/*
 * Lazily built, process-wide holder of the Retrofit service: getInstance creates the single client
 * with double-checked locking, and getApiService builds the OkHttp and Retrofit stack on first use
 * through init. Requests go to AppUrl.HOST with Gson conversion and RxJava 2 call adapting, so
 * service methods can return Observables.
 */
package com.gardarel.llkx.net.client;

import com.gardarel.llkx.net.AppUrl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端: 服务器地址取自 AppUrl.HOST
 */
public class ApiHttpClient {

    /**
     * volatile makes the double-checked null test see a fully constructed instance.
     */
    private static volatile ApiHttpClient instance;

    private IApiServices apiService;

    private ApiHttpClient() {
    }

    public static ApiHttpClient getInstance() {
        if (instance == null) {
            synchronized (ApiHttpClient.class) {
                if (instance == null) {
                    instance = new ApiHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh client and service each time it runs, with 15 s connect and 20 s read and
     * write timeouts; synchronized keeps two threads from building at once.
     */
    public synchronized void init() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUrl.HOST)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(IApiServices.class);
    }

    public synchronized IApiServices getApiService() {
        if (apiService == null) {
            init();
        }
        return apiService;
    }
}
