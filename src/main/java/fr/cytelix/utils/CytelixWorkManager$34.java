/*
 * Builds a string-keyed map with the company id as text and the special request's rowId under
 * "specialRequestId". The manager, company and request are kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.SpecialRequest;

import java.util.HashMap;

class CytelixWorkManager$34 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final SpecialRequest specialRequest;

    public CytelixWorkManager$34(CytelixWorkManager workManager, Company company, SpecialRequest specialRequest) {
        this.workManager = workManager;
        this.userCompany = company;
        this.specialRequest = specialRequest;
        put("userCompany", company.getId().toString());
        put("specialRequestId", specialRequest.rowId);
    }
}
