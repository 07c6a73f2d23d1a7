/*
 * Builds a string-keyed map with one entry, the UserCompanyAuth id as text under
 * "userCompanyAuth", and keeps the manager and auth object in fields.
 */
package fr.cytelix.utils;

import account.UserCompanyAuth;

import java.util.HashMap;

class CytelixWorkManager$29 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final UserCompanyAuth userCompanyAuth;

    public CytelixWorkManager$29(CytelixWorkManager workManager, UserCompanyAuth userCompanyAuth) {
        this.workManager = workManager;
        this.userCompanyAuth = userCompanyAuth;
        put("userCompanyAuth", userCompanyAuth.getId().toString());
    }
}
