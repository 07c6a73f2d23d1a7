/*
 * Handles dialog button clicks for DrawerActivity by action code: 0 closes the task, 1 opens the
 * store listing, 2 completes an in-app update. Any other code, such as the 3 that DrawerRunnable
 * passes, runs DrawerCallback action 4 as an Observable and finishes with DrawerCallback action 3.
 */
package fr.cytelix.solica.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import app.notifications.EventAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DrawerDialogClickListener implements DialogInterface.OnClickListener {
    public final DrawerActivity drawer;
    public final int action;

    public DrawerDialogClickListener(DrawerActivity drawer, int action) {
        this.action = action;
        this.drawer = drawer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DrawerActivity activity = this.drawer;
        switch (this.action) {
            case 0: {
                activity.finishAndRemoveTask();
                break;
            }
            case 1: {
                // Read before the try so the innermost catch can still use it.
                DrawerLayout drawerLayout = activity.binding.drawerLayout;

                try {
                    // The market: scheme is tried first.
                    activity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=YOUR_APP_ID"))));
                } catch (Exception e) {
                    AnalyticsTracker analytics = AnalyticsTracker.getInstance();
                    analytics.getInstance();
                    AnalyticsTracker.logException(e);

                    // The https store page is the fallback when the market: intent throws; if that
                    // also fails, t0_2.t gets the drawer layout and a string resource.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=fr"));
                        activity.startActivity(intent);
                    } catch (Exception e2) {
                        t0_2.t(drawerLayout, 2131821942, -1);
                        analytics.getInstance();
                        AnalyticsTracker.logException(e2);
                    }
                }
                break;
            }
            case 2: {
                // The downloaded update is installed; the app restarts once it is in place.
                activity.appUpdateManager.completeUpdate();
                break;
            }
            default: {
                CompositeDisposable subscriptions = activity.subscriptions;
                DrawerCallback callbacks = new DrawerCallback(activity, 4);
                // The DrawerCallback(4) body runs on the io scheduler, while the observer's
                // callbacks run on the main thread.
                Observable observable = Observable.create(callbacks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                EventAction onNext = new EventAction(1);
                EventAction onError = new EventAction(2);
                DrawerCallback onComplete = new DrawerCallback(activity, 3);
                // onNext is EventAction(1), onError is EventAction(2), onComplete is
                // DrawerCallback(3), and onSubscribe does nothing.
                LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
                observable.subscribe(observer);
                // Added to the activity's CompositeDisposable, so disposing those subscriptions
                // also ends this stream.
                subscriptions.add(observer);
            }
        }
    }
}
