/*
 * One callback class is shared by five screens, with caseIndex choosing both the host type and the
 * behavior: 0 ChangeTeamActivity, 1 DiagramZoomableActivity, 2 FullScreenStepFileActivity, 3
 * AudioPlayActivity, and any other value AuthenticatorActivity. onResult routes Integer values to
 * updateProgress for cases 1 to 3 and LoginResult values to handleResult otherwise, while onError
 * and onFinished update the host's views. Each branch casts host to its own activity class, so
 * caseIndex and host must match or a ClassCastException follows.
 */
package app.ui.base;

import android.app.Activity;
import android.view.View;
import app.auth.LoginResult;
import app.badge.AnalyticsTracker;
import app.observers.BaseCallback;
import app.ui.ListenerHost;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import fr.cytelix.solica.base.ChangeTeamActivity;
import fr.cytelix.solica.controller.DiagramZoomableActivity;
import fr.cytelix.solica.interventions.process.components.attachment.FullScreenStepFileActivity;
import fr.cytelix.solica.interventions.process.components.audio.AudioPlayActivity;
import fr.cytelix.solica.users.AuthenticatorActivity;

public final class ResultCallback extends BaseCallback {
    public int caseIndex;
    public final ListenerHost host;

    public ResultCallback(ChangeTeamActivity changeTeamActivity) {
        this(changeTeamActivity, 0);
    }

    public ResultCallback(AuthenticatorActivity authenticatorActivity) {
        this(authenticatorActivity, 4);
    }

    /**
     * Used directly for cases 1 to 3; the two constructors above fix 0 for ChangeTeamActivity and
     * 4 for AuthenticatorActivity.
     */
    public ResultCallback(ListenerHost listenerHost, int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.host = listenerHost;
    }

    /**
     * onResult calls this for every caseIndex other than 1 to 3.
     */
    public final void handleResult(LoginResult loginResult) {
        switch(this.caseIndex) {
            case 0: {
                // A null result skips N5_2.w and goes straight to RESULT_OK; if N5_2.w throws, the
                // activity finishes with string 0x7F110135 and no OK result.
                if(loginResult != null) {
                    try {
                        N5_2.w(((ChangeTeamActivity)this.host), loginResult);
                    }
                    catch(Exception exception) {
                        ((ChangeTeamActivity)this.host).finishWithError(((ChangeTeamActivity)this.host).getString(0x7F110135));
                        return;
                    }
                }
                ((ChangeTeamActivity)this.host).setResult(Activity.RESULT_OK);
                ((ChangeTeamActivity)this.host).finish();
                return;
            }
            default: {
                ((AuthenticatorActivity)this.host).setLoadingState(false, false);
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                try {
                    N5_2.w(((AuthenticatorActivity)this.host), loginResult);
                    ((AuthenticatorActivity)this.host).setResult(Activity.RESULT_OK, loginResult.toIntent());
                    // The activity from N5_2.k is started only when the IS_ADDING_ACCOUNT extra is
                    // absent or false; otherwise the screen just returns its result.
                    if(!((AuthenticatorActivity)this.host).getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false)) {
                        this.host.startActivity(N5_2.k(((AuthenticatorActivity)this.host)));
                    }
                    tracker.getInstance().logEvent("login", null);
                    ((AuthenticatorActivity)this.host).finish();
                }
                catch(Exception exception) {
                    // Any failure above leaves the activity open, after passing the root view and
                    // string 0x7F110170 to t0_2.t and logging the exception.
                    t0_2.t(((AuthenticatorActivity)this.host).binding.rootView, 0x7F110170, 0);
                    tracker.getInstance();
                    AnalyticsTracker.logException(exception);
                    exception.printStackTrace();
                }
                return;
            }
        }
    }

    @Override  // app.observers.BaseCallback
    public final void onError(Throwable throwable) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        switch(this.caseIndex) {
            case 0: {
                // The throwable's own message is used only when it also implements Runnable;
                // otherwise string 0x7F110123 is used.
                String s = throwable instanceof Runnable ? throwable.getMessage() : ((ChangeTeamActivity)this.host).getString(0x7F110123);
                ((ChangeTeamActivity)this.host).finishWithError(s);
                return;
            }
            // Swaps the image for the error layout and hides the loading view before passing
            // string 0x7F110225 to t0_2.t.
            case 1: {
                ((DiagramZoomableActivity)this.host).binding.imageView.setVisibility(View.GONE);
                ((DiagramZoomableActivity)this.host).binding.errorLayout.setVisibility(View.VISIBLE);
                ((DiagramZoomableActivity)this.host).binding.loadingView.setVisibility(View.GONE);
                t0_2.t(((DiagramZoomableActivity)this.host).binding.coordinatorLayout, 0x7F110225, 0);
                return;
            }
            // On download failure the exception is logged, then the button is re-enabled with its
            // text reset and the progress bar hidden, so the download can be pressed again.
            case 2: {
                tracker.getInstance();
                AnalyticsTracker.logException(throwable);
                throwable.printStackTrace();
                t0_2.u(((CoordinatorLayout)((FullScreenStepFileActivity)this.host).binding.coordinatorLayout), ((FullScreenStepFileActivity)this.host).getString(0x7F11055C), 0);
                ((FullScreenStepFileActivity)this.host).binding.downloadButton.setEnabled(true);
                ((FullScreenStepFileActivity)this.host).binding.downloadButton.setText(((FullScreenStepFileActivity)this.host).getString(0x7F1102A4));
                ((FullScreenStepFileActivity)this.host).binding.progressIndicator.setVisibility(View.GONE);
                return;
            }
            // Same recovery as case 2, for the audio screen with its own strings.
            case 3: {
                tracker.getInstance();
                AnalyticsTracker.logException(throwable);
                throwable.printStackTrace();
                t0_2.u(((CoordinatorLayout)((AudioPlayActivity)this.host).binding.coordinatorLayout), ((AudioPlayActivity)this.host).getString(0x7F11010B), 0);
                ((AudioPlayActivity)this.host).binding.downloadButton.setEnabled(true);
                ((AudioPlayActivity)this.host).binding.downloadButton.setText(((AudioPlayActivity)this.host).getString(0x7F1100FF));
                ((AudioPlayActivity)this.host).binding.progressIndicator.setVisibility(View.GONE);
                return;
            }
            default: {
                throwable.printStackTrace();
                tracker.getInstance();
                AnalyticsTracker.logException(throwable);
                // A RuntimeException supplies the shown message and also reveals errorView; any
                // other throwable gets the generic string 0x7F110122.
                String message = throwable instanceof RuntimeException ? throwable.getMessage() : ((AuthenticatorActivity)this.host).getString(0x7F110122);
                if(throwable instanceof RuntimeException) {
                    ((AuthenticatorActivity)this.host).binding.errorView.setVisibility(View.VISIBLE);
                }
                // After the message, loading ends with setLoadingState(false, true), unlike the
                // (false, false) used on success.
                t0_2.u(((AuthenticatorActivity)this.host).binding.contentView, message, 0);
                ((AuthenticatorActivity)this.host).setLoadingState(false, true);
            }
        }
    }

    @Override  // app.observers.BaseCallback
    public final void onFinished() {
        switch(this.caseIndex) {
            // Success restarts the diagram screen by launching its own intent again and finishing
            // the current instance.
            case 1: {
                DiagramZoomableActivity diagramZoomableActivity = (DiagramZoomableActivity)this.host;
                diagramZoomableActivity.startActivity(diagramZoomableActivity.getIntent());
                diagramZoomableActivity.finish();
                return;
            }
            // When the file is ready, the floating button is shown and the progress card and bar
            // are hidden.
            case 2: {
                ((FloatingActionButton)((FullScreenStepFileActivity)this.host).binding.floatingButton).show();
                ((MaterialCardView)((FullScreenStepFileActivity)this.host).binding.cardView).setVisibility(View.GONE);
                ((FullScreenStepFileActivity)this.host).binding.progressIndicator.setVisibility(View.GONE);
                ((FloatingActionButton)((FullScreenStepFileActivity)this.host).binding.floatingButton).show();
                return;
            }
            // Case 3 does the same for audio; cases 0 and 4 have nothing to do on finish.
            case 3: {
                ((FloatingActionButton)((AudioPlayActivity)this.host).binding.floatingButton).show();
                ((MaterialCardView)((AudioPlayActivity)this.host).binding.cardView).setVisibility(View.GONE);
                ((AudioPlayActivity)this.host).binding.progressIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override  // app.observers.BaseCallback
    public final void onResult(Object result) {
        // Cases 1 to 3 all forward progress the same way; every other value treats the result as a
        // LoginResult.
        switch(this.caseIndex) {
            case 1: {
                this.updateProgress(((Integer)result));
                return;
            }
            case 2: {
                this.updateProgress(((Integer)result));
                return;
            }
            case 3: {
                this.updateProgress(((Integer)result));
                return;
            }
            default: {
                this.handleResult(((LoginResult)result));
            }
        }
    }

    /**
     * Unboxes progress, so a null value throws; caseIndex 3 and any value other than 1 or 2 land
     * in the AudioPlayActivity branch.
     */
    public final void updateProgress(Integer progress) {
        switch(this.caseIndex) {
            case 1: {
                ((DiagramZoomableActivity)this.host).binding.progressIndicator.setProgress(((int)progress));
                return;
            }
            case 2: {
                ((FullScreenStepFileActivity)this.host).binding.progressIndicator.setProgress(((int)progress));
                return;
            }
            default: {
                ((AudioPlayActivity)this.host).binding.progressIndicator.setProgress(((int)progress));
            }
        }
    }
}
