package fr.cytelix.utils;

/**
 * Declares no methods; only used as the item type of PendingQueue.dispatch.
 */
public interface PendingItem
{
}
