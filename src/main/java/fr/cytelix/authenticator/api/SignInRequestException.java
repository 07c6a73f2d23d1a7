/*
 * Unchecked exception that carries a message plus the response code of a failed sign-in request,
 * which callers read through getResponseCode.
 */
package fr.cytelix.authenticator.api;

public class SignInRequestException extends RuntimeException {
	private int responseCode;

	public SignInRequestException(String detailMessage, int responseCode) {
		super(detailMessage);
		this.responseCode = responseCode;
	}

	public final int getResponseCode() {
		return responseCode;
	}
}
