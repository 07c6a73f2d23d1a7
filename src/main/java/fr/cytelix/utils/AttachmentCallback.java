/*
 * Empty interface; AttachmentAdapter takes an implementation and keeps it as its listener.
 */
package fr.cytelix.utils;

public interface AttachmentCallback
{
}
