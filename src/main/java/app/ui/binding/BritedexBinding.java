package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class BritedexBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public View textViewDebugExportDatabase;
  public View fragmentContainer;
  public View toolbarLayout;
  public View cachePath;
  public View chipVersion;
  public View chipSeverity;
  public View versionCheckErrorCard;
  public View btnClearCache;
  public View cardViewCheckVersionLoading;
  public View bdTvCacheFilesSize;
  public View versionUpToDateCard;
  public View versionUpdateAvailableCard;
  public MaterialCardView imageViewState;
  public ImageView factoryIcon;
  public ImageView markerIcon;
  public ImageView markersIcon;
  public ImageView calendarIcon;

  public BritedexBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/BritedexBinding.java:43
    // app/ui/binding/BritedexBinding.java:62
    this.textViewDebugExportDatabase = (View) a1;
    this.fragmentContainer = (View) a2;
    this.toolbarLayout = (View) a3;
    this.cachePath = (View) a4;
    this.chipVersion = (View) a5;
    this.chipSeverity = (View) a6;
    this.versionCheckErrorCard = (View) a7;
    this.btnClearCache = (View) a8;
    this.cardViewCheckVersionLoading = (View) a9;
    this.bdTvCacheFilesSize = (View) a10;
    this.versionUpToDateCard = (View) a11;
    this.versionUpdateAvailableCard = (View) a12;
  }

  public BritedexBinding(LinearLayout a0, MaterialCardView a1, ImageView a2, ImageView a3, ImageView a4, ImageView a5, ImageView a6, LinearLayout a7, LinearLayout a8, LinearLayout a9, LinearLayout a10, TextView a11, TextView a12, TextView a13, TextView a14, TextView a15, TextView a16) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/fluidtech/adapter/BritedexAdapter.kt:100
    this.imageViewState = (MaterialCardView) a1;
    this.factoryIcon = (ImageView) a2;
    this.markerIcon = (ImageView) a3;
    this.markersIcon = (ImageView) a4;
    this.calendarIcon = (ImageView) a5;
  }

  public BritedexBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/BritedexBinding.java:73
    // app/ui/binding/BritedexBinding.java:93
    // app/ui/binding/BritedexBinding.java:122
    this.textViewDebugExportDatabase = (View) a1;
    this.fragmentContainer = (View) a1;
    this.toolbarLayout = (View) a1;
    this.cachePath = (View) a1;
    this.chipVersion = (View) a1;
    this.chipSeverity = (View) a1;
    this.versionCheckErrorCard = (View) a1;
    this.btnClearCache = (View) a1;
    this.cardViewCheckVersionLoading = (View) a1;
    this.bdTvCacheFilesSize = (View) a1;
    this.versionUpToDateCard = (View) a1;
    this.versionUpdateAvailableCard = (View) a1;
  }

  public BritedexBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 1000: // app/ui/binding/BritedexBinding.java:106
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_britedex, looked up by id; a missing one is named in the error. */
  public static BritedexBinding bind(View rootView) {
    BritedexBinding binding = new BritedexBinding(rootView, 1000);
    binding.textViewDebugExportDatabase = (View) required(rootView, fr.cytelix.solica.R.id.text_view_debug_export_database);
    binding.fragmentContainer = (View) required(rootView, fr.cytelix.solica.R.id.fragment_container);
    binding.toolbarLayout = (View) required(rootView, fr.cytelix.solica.R.id.toolbar_layout);
    binding.cachePath = (View) required(rootView, fr.cytelix.solica.R.id.cache_path);
    binding.chipVersion = (View) required(rootView, fr.cytelix.solica.R.id.chip_version);
    binding.chipSeverity = (View) required(rootView, fr.cytelix.solica.R.id.chip_severity);
    binding.versionCheckErrorCard = (View) required(rootView, fr.cytelix.solica.R.id.version_check_error_card);
    binding.btnClearCache = (View) required(rootView, fr.cytelix.solica.R.id.btn_clear_cache);
    binding.cardViewCheckVersionLoading = (View) required(rootView, fr.cytelix.solica.R.id.card_view_check_version_loading);
    binding.bdTvCacheFilesSize = (View) required(rootView, fr.cytelix.solica.R.id.bd_tv_cache_files_size);
    binding.versionUpToDateCard = (View) required(rootView, fr.cytelix.solica.R.id.version_up_to_date_card);
    binding.versionUpdateAvailableCard = (View) required(rootView, fr.cytelix.solica.R.id.version_update_available_card);
    return binding;
  }

  private BritedexBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static BritedexBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BritedexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_britedex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
