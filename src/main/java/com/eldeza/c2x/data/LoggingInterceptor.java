/*
 * Logs each OkHttp request's method and URL, its cache-control and its header values, then passes
 * the request down the chain and logs the response URL, status code and elapsed milliseconds.
 */
package com.eldeza.c2x.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class LoggingInterceptor implements Interceptor {
    public static final String NAME = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.currentTimeMillis();
        Timber.i("-> %s %s", request.method(), request.url());
        Timber.d(request.cacheControl().toString());
        for (String name : request.headers().names()) {
            Timber.d(request.header(name));
        }
        Response response = chain.proceed(request);
        // The time covers everything after this interceptor in the chain, including the network
        // call.
        long t2 = System.currentTimeMillis();
        Timber.i("<- %s : %d in %d ms %n ", response.request().url(), response.code(), (t2 - t1));
        return response;
    }
}
