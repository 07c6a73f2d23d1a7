/*
 * Completes an RxJava ObservableEmitter when an AccountManager operation finishes. All three
 * branches call onComplete, so the action code does not change the outcome, and the future's
 * Bundle result is never read.
 */
package fr.cytelix.solica.controller;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class DrawerAccountCallback implements AccountManagerCallback<Bundle> {
    public final ObservableEmitter helper;
    public final int action;

    public DrawerAccountCallback(ObservableEmitter helper, int action) {
        this.action = action;
        this.helper = helper;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
        ObservableEmitter helper = this.helper;
        switch (this.action) {
            case 0: {
                helper.onComplete();
                break;
            }
            case 1: {
                helper.onComplete();
                break;
            }
            default: {
                helper.onComplete();
            }
        }

    }
}
