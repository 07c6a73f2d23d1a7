/*
 * Upload states, each with a code string identical to its constant name.
 */
package fr.cytelix.utils;

public enum UploadState
{
	UPLOADING("UPLOADING"), UPLOADED("UPLOADED"), UPLOAD_FAILED("UPLOAD_FAILED");

	private final String code;

	UploadState(String code)
	{
		this.code = code;
	}

	public final String getCode()
	{
		return code;
	}
}
