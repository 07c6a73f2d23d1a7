/*
 * Holds the views of a britedex row or of the binding_britedex layout. The public constructor
 * receives the row's views one by one and casts each to its field's class; bind() instead finds
 * the layout's views by id. The two paths fill different fields: the constructor sets the card,
 * icons, label containers and texts with variant 2000, while bind() sets the layout's texts,
 * icons, containers and version-check cards with variant 1000. Any field a path skips stays null.
 * inflate() creates the layout, attaches it only on request and passes its root to bind().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class BritedexBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * The view getRoot() returns; both constructors set it, and the other fields stay null unless
   * the chosen path assigns them.
   */
  public final View rootView;

  public ImageView imageViewState;
  public ImageView factoryIcon;
  public ImageView markerIcon;
  public ImageView markersIcon;
  public ImageView calendarIcon;
  public TextView textViewDebugExportDatabase;
  public LinearLayout fragmentContainer;
  public LinearLayout toolbarLayout;
  public ImageView cachePath;
  public ImageView chipVersion;
  public ImageView chipSeverity;
  public com.google.android.material.card.MaterialCardView versionCheckErrorCard;
  public View btnClearCache;
  public com.google.android.material.card.MaterialCardView cardViewCheckVersionLoading;
  public TextView bdTvCacheFilesSize;
  public com.google.android.material.card.MaterialCardView versionUpToDateCard;
  public com.google.android.material.card.MaterialCardView versionUpdateAvailableCard;
  public com.google.android.material.card.MaterialCardView cardViewCheckVersionError;
  public com.google.android.material.card.MaterialCardView cardViewCheckVersionUpToDate;
  public com.google.android.material.card.MaterialCardView cardViewCheckVersionUpdateAvailable;
  // The britedex row's card, its four label rows (container + text) and its two fluid texts.
  public com.google.android.material.card.MaterialCardView card;
  public LinearLayout addressContainer;
  public LinearLayout dateContainer;
  public LinearLayout interventionContainer;
  public LinearLayout labelContainer;
  public TextView addressView;
  public TextView dateView;
  public TextView interventionView;
  public TextView labelView;
  public TextView nature;
  public TextView type;

  /**
   * Each argument is cast to its field's class, so a view of another class throws
   * ClassCastException here. Callers must follow the parameter list, with the card second, because
   * that order is not the order in which the fields are assigned.
   */
  public BritedexBinding(View rootView, Object card, Object imageViewState, Object factoryIcon, Object markerIcon, Object markersIcon, Object calendarIcon, Object addressContainer, Object dateContainer, Object interventionContainer, Object labelContainer, Object addressView, Object dateView, Object interventionView, Object labelView, Object nature, Object type) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/fluidtech/adapter/BritedexAdapter.kt:100
    this.imageViewState = (ImageView) imageViewState;
    this.factoryIcon = (ImageView) factoryIcon;
    this.markerIcon = (ImageView) markerIcon;
    this.markersIcon = (ImageView) markersIcon;
    this.calendarIcon = (ImageView) calendarIcon;
    this.card = (com.google.android.material.card.MaterialCardView) card;
    this.addressContainer = (LinearLayout) addressContainer;
    this.dateContainer = (LinearLayout) dateContainer;
    this.interventionContainer = (LinearLayout) interventionContainer;
    this.labelContainer = (LinearLayout) labelContainer;
    this.addressView = (TextView) addressView;
    this.dateView = (TextView) dateView;
    this.interventionView = (TextView) interventionView;
    this.labelView = (TextView) labelView;
    this.nature = (TextView) nature;
    this.type = (TextView) type;
  }

  /** The views of layout binding_britedex, looked up by id; a missing one is named in the error. */
  public static BritedexBinding bind(View rootView) {
    // Fills the fields in order and stops at the first missing id, throwing instead of returning a
    // partial binding.
    BritedexBinding binding = new BritedexBinding(rootView, 1000);
    binding.textViewDebugExportDatabase = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_debug_export_database);
    binding.fragmentContainer = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.fragment_container);
    binding.toolbarLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.toolbar_layout);
    binding.cachePath = (ImageView) required(rootView, fr.cytelix.solica.R.id.cache_path);
    binding.chipVersion = (ImageView) required(rootView, fr.cytelix.solica.R.id.chip_version);
    binding.chipSeverity = (ImageView) required(rootView, fr.cytelix.solica.R.id.chip_severity);
    binding.versionCheckErrorCard = (com.google.android.material.card.MaterialCardView) required(rootView, fr.cytelix.solica.R.id.version_check_error_card);
    binding.btnClearCache = required(rootView, fr.cytelix.solica.R.id.btn_clear_cache);
    binding.cardViewCheckVersionLoading = (com.google.android.material.card.MaterialCardView) required(rootView, fr.cytelix.solica.R.id.card_view_check_version_loading);
    binding.bdTvCacheFilesSize = (TextView) required(rootView, fr.cytelix.solica.R.id.bd_tv_cache_files_size);
    binding.versionUpToDateCard = (com.google.android.material.card.MaterialCardView) required(rootView, fr.cytelix.solica.R.id.version_up_to_date_card);
    binding.versionUpdateAvailableCard = (com.google.android.material.card.MaterialCardView) required(rootView, fr.cytelix.solica.R.id.version_update_available_card);
    // the same three cards under the names the version check callback reads
    binding.cardViewCheckVersionError = binding.versionCheckErrorCard;
    binding.cardViewCheckVersionUpToDate = binding.versionUpToDateCard;
    binding.cardViewCheckVersionUpdateAvailable = binding.versionUpdateAvailableCard;
    return binding;
  }

  /**
   * Sets only the final fields; bind() fills the rest.
   */
  private BritedexBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Searches the root's children with ViewBindings.findChildViewById. On null it turns the id into
   * its resource name through the root's Resources and throws NullPointerException carrying that
   * name.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * No parent is given, so nothing is attached and the root gets no layout params from a parent.
   */
  public static BritedexBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BritedexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root itself, not the parent, goes to bind(). It
    // is added by hand only when asked, and then parent must not be null.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_britedex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    // The root given to the constructor, or the one inflate() created.
    return rootView;
  }
}
