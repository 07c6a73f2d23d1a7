/*
 * Empty marker type for pad listeners; SignaturePad casts it to SignatureResultCallback.
 */
package fr.cytelix.solica.utils.views;

public interface SignaturePadListener {

}
