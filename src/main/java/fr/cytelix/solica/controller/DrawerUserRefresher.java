/*
 * Refreshes the drawer's user views from DrawerActivity.getCurrentUser, and does nothing when it
 * returns null.
 */
package fr.cytelix.solica.controller;

import fr.cytelix.solica.model.User;

public final class DrawerUserRefresher {
   public final DrawerActivity drawer;

   public DrawerUserRefresher(DrawerActivity drawer) {
      this.drawer = drawer;
   }

   public final void refreshUser() {
      DrawerActivity activity = this.drawer;

      User user = DrawerActivity.getCurrentUser();
      if (user != null) {
         activity.refreshUserViews(user);
      }
   }
}
