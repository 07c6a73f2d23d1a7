package fr.cytelix.solica.utils.exceptions;

import java.io.IOException;

import retrofit2.Response;

public final class ResponseFailureException extends Exception {

    /**
     * build exception from message and status code
     *
     * @param error error message
     * @param code  http status code
     */
    public ResponseFailureException(String error, int code) {
        // A 404 with error "Not found" reads "HTTP Request error (404) : Not found".
        super(new StringBuilder().append("HTTP Request error (").append(code).append(") : ").append(error).toString());
    }

    /**
     * build the exception from a retrofit response
     *
     * @param response response retrofit
     */
    public ResponseFailureException(Response response) throws IOException {
        // The response must not be null; when c is null the error part reads "null".
        this((response.errorBody() != null ? response.errorBody().string() : null), response.code());
    }
}
