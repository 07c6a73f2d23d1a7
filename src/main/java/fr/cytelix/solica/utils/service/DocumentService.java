/*
 * Two POST calls that hand a caller-built JSON document to the server, one on the trackdechets
 * route and one that emails a PDF; any JsonElement may be sent.
 */
package fr.cytelix.solica.utils.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonElement;

import okhttp3.ResponseBody;

public interface DocumentService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/trackdechets")
    Call<ResponseBody> sendTrackdechets(@Body JsonElement requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/pdf/email")
    Call<ResponseBody> sendPdfByEmail(@Body JsonElement requestBody);
}
