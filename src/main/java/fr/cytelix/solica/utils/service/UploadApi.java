/*
 * Retrofit contract for the intervention media uploads and the company settings request. Each
 * upload is a multipart POST to a path built from the intervention id, with the file part first,
 * then its metadata parts and appInternal, sent in parameter order. Every method asks for JSON and
 * returns an unexecuted Call of the raw body, leaving parsing to the caller. Because the paths
 * start with a slash, Retrofit resolves them against the host of the base URL and drops any path
 * the base URL has.
 */
package fr.cytelix.solica.utils.service;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Path values are URL-encoded, so a slash inside interventionId is sent as %2F rather than
 * splitting the path. Retrofit skips a null MultipartBody.Part argument, so a metadata part can be
 * left out. Each such part carries its own name, which is why the Part annotations give none.
 */
public interface UploadApi {

    // VIDEO
   @Headers("Accept: application/json")
   @Multipart
   @POST("/uploads/video/intervention/{intervention_id}")
   Call<ResponseBody> uploadVideo(
           @Path("intervention_id") String interventionId,
           @Part MultipartBody.Part videoBody,
           @Part MultipartBody.Part intervention,
           @Part MultipartBody.Part intervention_interface,
           @Part MultipartBody.Part datetimeTaken,
           @Part MultipartBody.Part appInternal);


    // AUDIO
    @Headers("Accept: application/json")
    @Multipart
    @POST("/uploads/audio/intervention/{intervention_id}")
    Call<ResponseBody> uploadAudio(
            @Path("intervention_id") String interventionId,
            @Part MultipartBody.Part audioBody,
            @Part MultipartBody.Part intervention,
            @Part MultipartBody.Part intervention_interface,
            @Part MultipartBody.Part datetimeTaken,
            @Part MultipartBody.Part appInternal);

    // ATTACHMENT
    @Headers("Accept: application/json")
    @Multipart
    @POST("/uploads/attachment/intervention/{intervention_id}")
    Call<ResponseBody> uploadAttachment(
            @Path("intervention_id") String interventionId,
            @Part MultipartBody.Part pdfBody,
            @Part MultipartBody.Part relatedObjectId,
            @Part MultipartBody.Part relatedObjectUid,
            @Part MultipartBody.Part appInternal);

    // UPLOAD DRAWING PHOTO
    @Headers("Accept: application/json")
    @Multipart
    @POST("/uploads/photo/drawing/intervention/{intervention_id}")
    Call<ResponseBody> uploadDrawingPhoto(
            @Path("intervention_id") String interventionId,
            @Part MultipartBody.Part photoBody,
            @Part MultipartBody.Part drawingId,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part freetext,
            @Part MultipartBody.Part appInternal);

    // UPLOAD PHOTO
    @Headers("Accept: application/json")
    @Multipart
    @POST("/uploads/photo/intervention/{intervention_id}")
    Call<ResponseBody> uploadPhoto(
            @Path("intervention_id") String interventionId,
            @Part MultipartBody.Part photoBody,
            @Part MultipartBody.Part title,
            @Part MultipartBody.Part comment,
            @Part MultipartBody.Part date,
            @Part MultipartBody.Part extra,
            @Part MultipartBody.Part appInternal);

    // UPLOAD DRAWING
    @Headers("Accept: application/json")
    @Multipart
    @POST("/uploads/drawing/intervention/{intervention_id}")
    Call<ResponseBody> uploadDrawing(
            @Path("intervention_id") String interventionId,
            @Part MultipartBody.Part signatureBody,
            @Part MultipartBody.Part details,
            @Part MultipartBody.Part appInternal);



    // ----- Settings -----
   @Headers({
           "Content-Type: application/json",
           "Accept: application/json"
   })
   @GET("/api/companysettings")
   Call<ResponseBody> getCompanySettings();


}
