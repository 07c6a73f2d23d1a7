/*
 * Fetches the mobile notification settings for one application id, a required path value,
 * returning the raw body for the caller to parse.
 */
package fr.cytelix.solica.utils.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface NotificationSettingsService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("/api/notificationssettings/mobile/{applicationId}")
    Call<ResponseBody> getNotificationSettings(@Path("applicationId") String application);
}
