/*
 * Single-method callback that SignatureClearTask invokes after resetting the signature view.
 */
package fr.cytelix.solica.utils.views;

public interface SignatureClearCallback {

    void onCleared();

}
