/*
 * Callback receiving a changed ViewSignature signature; SignatureObserver may pass null.
 */
package fr.cytelix.solica.model;

import fr.cytelix.solica.utils.views.ViewSignature;

public interface SignatureListener {

    void onSignatureChanged(ViewSignature.Signature signature);

}
