/*
 * Receives results from the fragment's activity-result launchers and passes each one on to
 * VideoPickerFragment. Picked gallery videos are trimmed to the fragment's remaining capacity and
 * handed to processFiles. A recorded video is processed on a background thread while a loading
 * dialog is shown. A permission result either starts the camera or shows a message whose action
 * leads to app settings.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import app.compat.ErrorLogger;
import app.callbacks2.DispatchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One callback for three launchers. Kind 0 gets picked gallery videos, 1 a TakeVideoResult, and
 * any other kind a permission result map.
 */
public final class ActivityResultDispatcher implements ActivityResultCallback {

    public final int kind;
    public final VideoPickerFragment fragment;

    public ActivityResultDispatcher(VideoPickerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object selectedUri) {
        final int i = kind;
        VideoPickerFragment fragment = this.fragment;

        if (i == 0) {
            final List<Uri> listUri = (List<Uri>) selectedUri;
            // A null list means the picker was dismissed, so nothing is imported.
            if (listUri == null) return;

            try {

                // itemCount ends as the number of URIs copied. Example: maxCount 5, 3 already
                // selected, 4 picked. Index 0 (3 < 5) and index 1 (4 < 5) are added, and index 2
                // breaks (5 >= 5), so 2 are imported. With maxCount null, every URI is copied.
                int itemCount = 0;
                ArrayList<Uri> uris = new ArrayList<>();
                for (; itemCount < listUri.size(); itemCount++) {
                    if (fragment.maxCount != null && fragment.selectedItems.size() + itemCount >= fragment.maxCount) {
                        break;
                    }
                    Uri uri = listUri.get(itemCount);
                    uris.add(uri);
                }

                // The limit message shows only when capacity was filled and some picked items were
                // left out. In the example above, 3+2 == 5 and 2 < 4, so it shows. Picking exactly
                // 2 would fill capacity without the message.
                if ((fragment.maxCount != null && fragment.selectedItems.size() + itemCount == fragment.maxCount && itemCount < listUri.size())) {
                    t0_2.t(fragment.binding.rootView, R.string.video_import_limit_reached, 0xFFFFFFFF);
                }
                fragment.processFiles(uris);

            } catch (Exception ex) {
                ErrorLogger.log(AnalyticsTracker.Companion, ex);
                t0_2.t(fragment.binding.rootView, R.string.error_importing_video, 0xFFFFFFFF);
            }


        } else if (i == 1) {
            TakeVideoResult cache = (TakeVideoResult) selectedUri;
            if (cache == null) {
                // A null result means recording was cancelled or produced nothing.
                return;
            }
            ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(fragment.getContext());
            dialogBuilder.builder.setTitle(R.string.dialog_title_loading);
            dialogBuilder.builder.configure();
            ProgressDialogHelper dialog = dialogBuilder.build();


            // The result is handled off the main thread. The main-looper handler and the dialog go
            // to DispatchRunnable so it can reach the UI again. shutdown() still lets the queued
            // task run and then lets the thread end.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new DispatchRunnable(fragment, cache, handler, dialog, 12));
            executor.shutdown();

        } else {
            Map<String, Boolean> permissions = (Map<String, Boolean>) selectedUri;
            // Boolean.TRUE.equals treats a missing key or a false value the same, as denied.
            if (Boolean.TRUE.equals(permissions.get("android.permission.CAMERA"))) {
                fragment.launchCamera();
            } else {
                t0_2.x(fragment.binding.contentView, 2131821200, 2131821224, new ActionClickListener2(fragment, 3));
            }
        }
    }
}
