/*
 * Builds a string-keyed map with the UserCompanyAuth id as text and the label of a QR code model.
 */
package fr.cytelix.utils;

import account.UserCompanyAuth;
import fr.cytelix.loka.model.QrCode;

import java.util.HashMap;

class CytelixWorkManager$36 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final UserCompanyAuth userCompanyAuth;
    final QrCode.QrCodeModel qrCodeModel;

    public CytelixWorkManager$36(CytelixWorkManager workManager, UserCompanyAuth userCompanyAuth) {
        // The model is not a parameter: every instance uses EQUIPMENT, so the "qrCodeModel" entry
        // always holds EQUIPMENT's label.
        QrCode.QrCodeModel model = QrCode.QrCodeModel.EQUIPMENT;
        this.workManager = workManager;
        this.userCompanyAuth = userCompanyAuth;
        this.qrCodeModel = model;
        put("userCompanyAuth", userCompanyAuth.getId().toString());
        put("qrCodeModel", qrCodeModel.getLabel());
    }
}
