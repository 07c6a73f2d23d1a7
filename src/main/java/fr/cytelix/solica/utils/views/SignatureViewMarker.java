package fr.cytelix.solica.utils.views;

/**
 * Marker for the listeners a SignatureComponentView hands out about its signature view
 * (SignatureComponentListener); it has no methods.
 */
public interface SignatureViewMarker {
}
