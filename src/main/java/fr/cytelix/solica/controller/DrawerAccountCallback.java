package fr.cytelix.solica.controller;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Every action value takes the same path: it calls b() on the helper. The future argument is never
 * read.
 */
public final class DrawerAccountCallback implements AccountManagerCallback {
    public final P6.c_2 helper;
    public final int action;

    public DrawerAccountCallback(P6.c_2 helper, int action) {
        this.action = action;
        this.helper = helper;
    }

    @Override
    public final void run(AccountManagerFuture future) {
        P6.c_2 helper = this.helper;
        switch (this.action) {
            case 0: {
                helper.b();
                break;
            }
            case 1: {
                helper.b();
                break;
            }
            default: {
                helper.b();
            }
        }

    }
}
