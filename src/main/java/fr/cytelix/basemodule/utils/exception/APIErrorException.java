/*
 * Checked exception that carries an error body and an integer error code. getMessage returns the
 * body, so the body also serves as the exception message.
 */
package fr.cytelix.basemodule.utils.exception;

public class APIErrorException extends Exception {

    private int errorCode;
    private String errorBody;

    public APIErrorException(String errorBody, int errorCode) {
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public final String getErrorBody() { return errorBody; }
    public final int getErrorCode() {
        return errorCode;
    }
    @Override
    public final String getMessage() {
        return errorBody;
    }
}
