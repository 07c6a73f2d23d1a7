/*
 * Retrofit calls that fetch a stored object by id from the same path; getObject streams the body,
 * getAttachment buffers it.
 */
package fr.cytelix.solica.utils.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import okhttp3.ResponseBody;

public interface AttachmentService {

    /**GET**/
    @Streaming
    @GET("/object/{object_id}")
    Call<ResponseBody> getObject(@Path("object_id") String attachmentId);

    @GET("/object/{attachment_id}")
    Call<ResponseBody> getAttachment(@Path("attachment_id") String attachmentId);

}
