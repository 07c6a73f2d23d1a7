/*
 * OkHttp interceptor that copies each request, adds the app headers through
 * ApiClientFactory.addAppHeaders and passes the copy on, returning the response untouched. Unlike
 * AuthInterceptor it attaches no token and catches nothing, so an IOException from proceed reaches
 * the caller as is.
 */
package fr.cytelix.solica.utils.service;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SessionInterceptor implements Interceptor {

    public final int kind;
    public final Context context;

    public SessionInterceptor(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        switch (kind) {
            case 0: {
                Request.Builder requestBuilder = request.newBuilder();

                ApiClientFactory.addAppHeaders(context, requestBuilder);

                return chain.proceed(requestBuilder.build());
            }
            default: {
                Request.Builder requestBuilder = request.newBuilder();

                ApiClientFactory.addAppHeaders(context, requestBuilder);

                return chain.proceed(requestBuilder.build());
            }
        }
    }
}
