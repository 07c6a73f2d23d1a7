/*
 * Save lifecycle states of a record, each carrying a code string equal to its name.
 */
package fr.cytelix.utils;

public enum RecordStatus
{
	DRAFT("DRAFT"), DIRTY("DIRTY"), SAVING("SAVING"), SAVED("SAVED"), FAILED("FAILED");

	private final String code;

	RecordStatus(String code)
	{
		this.code = code;
	}

	public final String getCode()
	{
		return code;
	}
}
