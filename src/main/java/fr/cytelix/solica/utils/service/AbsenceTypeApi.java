package fr.cytelix.solica.utils.service;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Returns the raw body, so callers parse the JSON themselves.
 */
public interface AbsenceTypeApi {
    @L7.f_2("/api/absence-type")
    @L7.k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Call<ResponseBody> getAbsenceTypes();
}
