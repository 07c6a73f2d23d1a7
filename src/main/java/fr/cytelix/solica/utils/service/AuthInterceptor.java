/*
 * OkHttp interceptor that adds a bearer token, a JSON content type, the ApiClientFactory app
 * headers and any extra headers from the constructor to every request, then sends it down the
 * chain. The token is fetched again through N5_2.l for each request, so nothing is cached here.
 * Replies with 401 or 403 are logged but still returned unchanged. Any failure along the way is
 * logged and reaches OkHttp as an IOException.
 */
package fr.cytelix.solica.utils.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import app.badge.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import account.UserCompanyAuth;

public final class AuthInterceptor implements Interceptor {

    private static final String AUTHORIZATION = "Authorization";
    private static final String CONTENT_TYPE = "Content-Type";
    public final Context context;
    public final UserCompanyAuth tokenProvider;
    /**
     * Extra headers, added last after the app headers; may be null, and every key and value must
     * be a String or the cast fails.
     */
    public final HashMap headers;

    public AuthInterceptor(Context context, UserCompanyAuth tokenProvider, HashMap headers) {
        this.context = context;
        this.tokenProvider = tokenProvider;
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        try {
            // get the jwt token
            String tokenJwt = N5_2.l(context, tokenProvider);

            // Null and empty tokens both stop here, before anything is sent.
            if (TextUtils.isEmpty(tokenJwt)) {
                throw new Exception("Token is null");
            }

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();

            requestBuilder.addHeader(AUTHORIZATION, "Bearer " + tokenJwt); // add token in header
            requestBuilder.addHeader(CONTENT_TYPE, "application/json");
            requestBuilder.method(original.method(), original.body());

            ApiClientFactory.addAppHeaders(context, requestBuilder);

            /* Add specific headers */
            if (headers != null) {
                for (Map.Entry item : (Set<Map.Entry>) headers.entrySet()) {
                    // addHeader appends rather than replaces, so a name already on the request
                    // gets a second value.
                    requestBuilder.addHeader((String) item.getKey(), (String) item.getValue());
                }
            }

            Request request = requestBuilder.build();
            AnalyticsTracker.getInstance();
            // the bearer token is left out of the logged headers
            AnalyticsTracker.logMessage("SoliGenerator-intercept request headers = "
                    + request.headers().newBuilder().removeAll(AUTHORIZATION).build());
            Response innerResponse = chain.proceed(request);

            // unauthorized
            int code = innerResponse.code();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED
                    || code == HttpURLConnection.HTTP_FORBIDDEN) {
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logMessage("ServiceGenerator-intercept: http code = " + code);
            }

            return innerResponse;

        } catch (Exception ex) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(ex);
            // Wrapping gives callers a single failure type, with the original error as its cause,
            // such as a ClassCastException from a header entry or an IOException from proceed.
            throw new IOException(ex);
        }
    }
}
