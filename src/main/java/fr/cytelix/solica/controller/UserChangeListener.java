/*
 * Observes Company results. It updates the drawer header only when a current user exists and the
 * company equals that user's credentials, and it ignores errors.
 */
package fr.cytelix.solica.controller;

import account.Company;
import observer.ResultObserver;

import fr.cytelix.solica.model.User;

public final class UserChangeListener implements ResultObserver<Company> {

    public final DrawerActivity drawer;

    public UserChangeListener(DrawerActivity drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onResult(Company company) {
        DrawerActivity activity = this.drawer;

        User user = DrawerActivity.getCurrentUser();
        if (user != null) {
            if (company.equals(user.getCredentials())) {
                activity.updateHeaderView(user);
            }
        }
    }

    @Override
    public final void onError(Company company, Exception e) {
    }
}
