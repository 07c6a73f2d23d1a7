/*
 * Retrofit calls for signing in and keeping a session going, each returning the raw response body
 * for the caller to parse.
 */
package fr.cytelix.solica.utils.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

public interface AuthService {
    /**
     * Retrofit drops a null client or company from the query; loginWithClient posts to this same
     * route with only the client value.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/login")
    Call<ResponseBody> login(@Query("client") String client, @Query("company") String company, @Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/token/switch")
    Call<ResponseBody> switchToken(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/gcm")
    Call<ResponseBody> registerGcm(@Body JsonObject requestBody);

    /**
     * The token is a path segment, so Retrofit URL-encodes it and rejects a null value.
     */
    @GET("/refresh/{token}")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> refreshToken(@Path("token") String token);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/login")
    Call<ResponseBody> loginWithClient(@Query("client") String client, @Body JsonObject requestBody);
}
