/*
 * OkHttp interceptor that adds an HTTP Basic Authorization header to each request passing through
 * the chain.
 */
package com.renlerio.app.lib;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private final String credentials;

    public BasicAuthInterceptor(String user, String password) {
        // The header value is encoded once here and reused for every request.
        credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any Authorization header the request already had.
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
    }
}
