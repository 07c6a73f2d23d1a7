package fr.cytelix.solica.controller;

import account.Company;
import observers.ResultObserver;

import fr.cytelix.solica.model.User;

public final class UserChangeListener implements ResultObserver {

    public final DrawerActivity drawer;

    public UserChangeListener(DrawerActivity drawer) {
        this.drawer = drawer;
    }

    /**
     * The header is refreshed only when the updated company matches the current user's
     * credentials.
     */
    @Override
    public final void onUserUpdated(Company company) {
        DrawerActivity activity = this.drawer;

        User user = DrawerActivity.getCurrentUser();
        if (user != null) {
            if (company.equals(user.getCredentials())) {
                activity.updateHeaderView(user);
            }
        }
    }

    @Override
    public final void onUserError(Company company, Exception e) {
    }
}
