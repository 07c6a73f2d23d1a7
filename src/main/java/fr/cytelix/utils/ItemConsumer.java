package fr.cytelix.utils;

// Describes how to consume pending items
public interface ItemConsumer
{

	/**
	 * Called with one item; PendingQueue posts the call to the main looper.
	 */
	void accept (Object item);

}
