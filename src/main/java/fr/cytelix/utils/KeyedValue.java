package fr.cytelix.utils;

// A generic pair of a key and a value.
public final class KeyedValue
{
	/**
	 * Both fields are public and mutable, and both default to null.
	 */
	public String key;
	public Object value;
}
