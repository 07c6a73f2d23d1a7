/*
 * Retrofit contract that posts one multipart part to /upload, asks for JSON and returns the raw
 * body as an unexecuted Call.
 */
package fr.cytelix.solica.utils.service;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadApi {

    @Headers("Accept: application/json")
    @Multipart
    @POST("/upload")
    Call<ResponseBody> uploadFile(
            @Part MultipartBody.Part signatureBody
    );
}
