/*
 * Retrofit GET of the absence-type path that sends JSON headers and returns the raw, unparsed
 * response body.
 */
package fr.cytelix.solica.utils.service;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface AbsenceTypeApi {
    @retrofit2.http.GET("/api/absence-type")
    @retrofit2.http.Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Call<ResponseBody> getAbsenceTypes();
}
