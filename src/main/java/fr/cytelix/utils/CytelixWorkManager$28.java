/*
 * Builds a string-keyed map with a UserCompanyAuth id as text and an app module's name(). The auth
 * object sits in a Company-typed field, which compiles only because UserCompanyAuth is assignable
 * to Company.
 */
package fr.cytelix.utils;

import account.Company;
import account.UserCompanyAuth;
import fr.cytelix.solica.users.AppModule;

import java.util.HashMap;

class CytelixWorkManager$28 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final AppModule appModule;

    public CytelixWorkManager$28(CytelixWorkManager workManager, UserCompanyAuth userCompanyAuth, AppModule appModule) {
        this.workManager = workManager;
        this.userCompany = userCompanyAuth;
        this.appModule = appModule;
        put("userCompany", userCompanyAuth.getId().toString());
        put("appModule", appModule.name());
    }
}
