/*
 * Routes results back into EquipmentDetailFragment, switching on a branch fixed at construction in
 * both interfaces it implements. As an ActivityResultCallback it handles the three result kinds
 * listed on that method. As a ValueHandler it receives either a reloaded Equipment (branch 0) or a
 * Throwable (any other branch), and it refreshes the fragment. Results and values are cast per
 * branch, so a mismatched branch fails with ClassCastException.
 */
package app.equipment2;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import actions.IndexedConsumer;
import app.callbacks2.MultiCallback;
import app.clicks.ClickHandler;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import consumers.ValueHandler;
import app.equipment.ui.EquipmentHost;
import dialogs.AlertDialogBuilder;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;

public final class EquipmentResultCallback implements ValueHandler, ActivityResultCallback {

    public final int branch;
    public final EquipmentDetailFragment fragment;

    public EquipmentResultCallback(EquipmentDetailFragment fragment, int branch) {
        this.branch = branch;
        this.fragment = fragment;
    }

    // Branch 0: scanned code, 1: picture taken, other: camera permission answer
    @Override
    public void onActivityResult(Object result) {
        switch (this.branch) {
            case 0: {
                String scannedCode = (String) result;
                int flags = EquipmentDetailFragment.defaultFlags;
                EquipmentDetailFragment frg = this.fragment;
                // Null or empty codes are ignored. When s0_2.o(context) returns false, the lookup
                // is skipped and t0_2.t is called with the coordinator layout instead.
                if (!TextUtils.isEmpty(scannedCode)) {
                    if (!s0_2.o(frg.getContext())) {
                        t0_2.t(frg.binding.coordinatorLayout, 2131821507, -1);
                    } else {
                        ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(frg.getActivity());
                        AlertDialogBuilder builder = dialogBuilder.builder;
                        builder.setTitle(2131821802);
                        dialogBuilder.setMessage(2131821803);
                        // The progress dialog cannot be cancelled by the user. RequestErrorHandler
                        // branch 0 dismisses it on error, and the completion callback receives it
                        // as well.
                        builder.setCancelable(false);
                        ProgressDialogHelper progressDialog = dialogBuilder.build();
                        CompositeDisposable disposables = frg.disposables;
                        MultiCallback lookup = new MultiCallback(15, frg, scannedCode);
                        // The lookup in MultiCallback case 15 runs on the io scheduler, and its
                        // callbacks are delivered on the main thread, where the dialog and views
                        // may be touched.
                        Observable stream = new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(lookup)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        IndexedConsumer onNext = new IndexedConsumer(0);
                        RequestErrorHandler onError = new RequestErrorHandler(frg, progressDialog, 0);
                        MultiCallback onComplete = new MultiCallback(14, frg, progressDialog);
                        // Functions.emptyConsumer() is the onSubscribe callback, so nothing extra
                        // happens when the subscription starts.
                        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
                        stream.subscribe(observer);
                        // Adding the observer to frg.disposables lets the fragment cancel an
                        // in-flight lookup by disposing that container.
                        disposables.add(observer);
                    }
                }

                return;
            }
            case 1: {
                Boolean pictureTaken = (Boolean) result;
                int flags = EquipmentDetailFragment.defaultFlags;
                EquipmentDetailFragment frg = this.fragment;
                // Glide loads the file at currentPhotoPath, center-cropped into photoView, with
                // the same drawable as placeholder and error image. A false result leaves the view
                // unchanged.
                if (pictureTaken) {
                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(frg.getContext())
                            .load(frg.currentPhotoPath).centerCrop()).placeholder(2131230889)).error(2131230889)).into(frg.binding.photoView);
                }

                return;
            }
            default: {
                Boolean granted = (Boolean) result;
                int flags = EquipmentDetailFragment.defaultFlags;
                EquipmentDetailFragment frg = this.fragment;
                // A granted permission goes straight to takePhoto. A refusal calls t0_2.x with two
                // string resources and a ClickHandler case 14 bound to the fragment.
                if (granted) {
                    frg.takePhoto();
                } else {
                    t0_2.x(frg.binding.coordinatorLayout, 2131821200, 2131821201, new ClickHandler(14, frg));
                }

                return;
            }
        }
    }

    @Override
    public void handle(Object value) {
        switch (this.branch) {
            case 0: {
                Equipment equipment = (Equipment) value;
                EquipmentDetailFragment frg = this.fragment;
                frg.itemRefreshRequestTime = null;
                // For a null Equipment, the EquipmentHost is looked up on the parent fragment
                // first, then on the activity. finish() runs only when the host found is the
                // activity itself, since a parent Fragment can never be an Activity. A non-null
                // Equipment just refreshes the list.
                if (equipment == null) {
                    EquipmentHost host;
                    Fragment parent = frg.getParentFragment();
                    if (parent instanceof EquipmentHost) {
                        host = (EquipmentHost) parent;
                    } else if (frg.getActivity() instanceof EquipmentHost) {
                        host = (EquipmentHost) frg.getActivity();
                    } else {
                        host = null;
                    }

                    if (host instanceof android.app.Activity) {
                        ((android.app.Activity) host).finish();
                    }
                } else {
                    frg.refreshList();
                }
                return;
            }
            default: {
                Throwable error = (Throwable) value;
                EquipmentDetailFragment frg = this.fragment;
                // Errors also reset itemRefreshRequestTime and refresh the list with the data
                // already held. Then, if the fragment is attached, t0_2.x is called with an
                // ActionClickListener for branch 2.
                frg.itemRefreshRequestTime = null;
                frg.refreshList();
                if (frg.getActivity() != null) {
                    t0_2.x(frg.binding.coordinatorLayout, 2131821996, 2131821832, new ActionClickListener(frg, 2));
                }
                return;
            }
        }
    }
}
