/*
 * Hosts a scanner fragment that gathers every scanned text and returns them when the user leaves.
 * onCreate puts QRScannerFragment into the layout's container, and each onResult appends to
 * scannedTexts and shows a message. The back press and the toolbar item both go through
 * finishWithResult, which returns the list as the "text" extra with RESULT_OK, or RESULT_CANCELED
 * when nothing was scanned.
 */
package fr.cytelix.solica.interventions.process.components;

import android.app.Activity;
import app.timeline.cluster.ActionRunnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.ui.ListenerHost;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.controller.BaseQRCodeFragment;

import app.ui.binding.QrCodeBinding;
import app.ui.binding.ScrollCardBinding;

import java.util.ArrayList;

public class QRcodeActivity extends BaseActivity {
   public ScrollCardBinding binding;
   /**
    * Filled in scan order by the fragment's onResult, with no check for duplicates.
    */
   public final ArrayList scannedTexts = new ArrayList<>();

   @Override
   public final void onBackPressed() {
      this.finishWithResult();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View rootView = this.getLayoutInflater().inflate(2131558448, null, false);
      if (rootView == null) {
         throw new NullPointerException("rootView");
      }
      FrameLayout layout = (FrameLayout)rootView;
      this.binding = new ScrollCardBinding(layout, layout, 1);
      this.setContentView(layout);
      FragmentManager children = getSupportFragmentManager();
      children.getClass();
      FragmentTransaction add = children.beginTransaction();
      add.replace(2131362268, new QRScannerFragment(), null);
      add.commit();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // This item returns results the same way as back, but the call still falls through to the
      // superclass.
      if (item.getItemId() == 16908332) {
         this.finishWithResult();
      }

      return super.onOptionsItemSelected(item);
   }

   public final void finishWithResult() {
      // An empty list yields RESULT_CANCELED with no intent, so the caller can tell that nothing
      // was scanned.
      if (!this.scannedTexts.isEmpty()) {
         Intent intent = new Intent();
         intent.putStringArrayListExtra("text", this.scannedTexts);
         this.setResult(Activity.RESULT_OK, intent);
      } else {
         this.setResult(RESULT_CANCELED);
      }

      this.finish();
   }

   public static class QRScannerFragment extends BaseQRCodeFragment {
      public static final int DEFAULT_MODE = 0;
      public QrCodeBinding binding;

      @Override
      public final void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
      }

      @Override
      public final PreviewView getPreviewView() {
         return this.binding.previewView;
      }

      @Override
      public final CoordinatorLayout getCoordinatorLayout() {
         return this.binding.coordinator;
      }

      @Override
      public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         this.binding = QrCodeBinding.inflate(inflater, container);
         return this.binding.root;
      }

      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
         // The host must implement ListenerHost. The fragment's toolbar becomes the action bar,
         // with the up arrow shown and no title.
         ListenerHost activity = (ListenerHost)this.getActivity();
         activity.setSupportActionBar(this.binding.toolbar);
         activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
      }

      @Override
      public final void onResult(String text) {
         // Texts are only recorded when the host is QRcodeActivity. In any other host the text is
         // dropped, but the action delayed by 1500 ms on the main thread is still posted.
         if (this.getActivity() instanceof QRcodeActivity) {
            QRcodeActivity activity = (QRcodeActivity)this.getActivity();
            activity.scannedTexts.add(text);
            t0_2.t(activity.binding.content, 2131821807, -1);
         }

         (new Handler(Looper.getMainLooper())).postDelayed(new ActionRunnable(10, this), 1500L);
      }
   }
}
