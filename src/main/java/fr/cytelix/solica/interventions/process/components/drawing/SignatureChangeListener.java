/*
 * Receives a loaded or changed signature for a signature field, stores it on the field, shows it
 * on the pad and decides whether the pad stays editable.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import fr.cytelix.solica.model.SignatureListener;
import fr.cytelix.solica.utils.views.ViewSignature;

public final class SignatureChangeListener implements SignatureListener
{
    public final SignatureFieldView fragment;

    public SignatureChangeListener(SignatureFieldView fragment)
    {this.fragment = fragment;}

    @Override
    public void onSignatureChanged(ViewSignature.Signature result)
    {
        SignatureFieldView f = fragment;
        f.signature = result;
        f.binding.signatureView.setSignature(result);
        // Drawing stays enabled only for an editable field whose signature is null or blank.
        f.binding.signatureView.setDrawingEnabled(!f.readOnly &&
                (result == null || result.isBlank()));
    }
}
