/*
 * Routes drawer view clicks to DrawerActivity by action code: 0 to rating, 2 to 4 to the Facebook,
 * Twitter and LinkedIn handlers, and 1 opens a URL. Every other code, including negative ones,
 * goes to onClickAccount.
 */
package fr.cytelix.solica.controller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class DrawerClickListener implements View.OnClickListener {
    public final DrawerActivity drawer;
    public final int action;

    public DrawerClickListener(DrawerActivity drawer, int action) {
        this.action = action;
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View v) {
        DrawerActivity activity = this.drawer;
        switch (this.action) {
            case 0: {
                activity.onClickRating(v);
                break;
            }
            case 1: {
                // The URL comes from a string resource and opens in whichever app handles
                // ACTION_VIEW for it.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(2131822025))));
                break;
            }
            case 2: {
                activity.onClickFacebook(v);
                break;
            }
            case 3: {
                activity.onClickTwitter(v);
                break;
            }
            case 4: {
                activity.onClickLinkedin(v);
                break;
            }
            default: {
                activity.onClickAccount(v);
            }
        }

    }
}
