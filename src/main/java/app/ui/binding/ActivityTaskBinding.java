/*
 * Holds the views of several layouts in one class. Three typed constructors and one switch-driven
 * constructor take views the caller has already found and store them, often one view under several
 * field names. bind() and inflate() instead find the views of binding_activity_task by id. Each
 * path sets variant (2000, 2001, 2002, the value passed in, or 1000 for bind) and rootView, with
 * root pointing at the same view; any other field stays null unless that path assigns it.
 * inflate() creates the layout, attaches it only on request and hands it to bind(), whose
 * required() throws on the first missing id, naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ActivityTaskBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * The view getRoot() returns; every constructor sets it, and being final it is never reassigned
   * afterwards.
   */
  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  /**
   * Each of the fields below is filled only by the constructor or by bind() when that path uses
   * it, and stays null otherwise, so a caller must read only the names its own path sets.
   */
  public View typeSection;
  public MaterialAutoCompleteTextView typeAutoComplete;
  public View startIconLayout;
  public View confirmButton;
  public View titleText;
  public View addressText;
  public View tenantText;
  public View equipmentCard;
  public View quantityTitle;
  public android.widget.LinearLayout equipmentList;
  public View editTextDetails;
  public MaterialAutoCompleteTextView equipmentTypeInput;
  public TextInputEditText fluidTypesInput;
  public MaterialToolbar toolbar;
  public TextInputEditText nameInput;
  public fr.cytelix.solica.utils.views.DateInputLayout nextCheckDateLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout lastCheckDateLayout;
  public fr.cytelix.solica.utils.views.TouchTextInputLayout touchLayout;
  public Button submitButton;
  public View buttonSubmit;
  public TextInputLayout dateLayout1;
  public TextInputLayout dateLayout2;
  public View endDateView;
  public TextInputEditText nameEdit;
  public TextInputLayout nameLayout;
  public View startDateView;
  public TextInputLayout typeLayout;
  public MaterialAutoCompleteTextView statusList;
  public TextInputLayout textInputLayoutPrice;
  public MaterialButton validateFormButton;
  public TextInputEditText labelEditText;
  public TextInputEditText descriptionEditText;
  public TextInputEditText priceEditText;
  public SwitchMaterial completedSwitch;
  public TextInputLayout labelInputLayout;
  public TextView messageText;
  public Button downloadButton;
  public CoordinatorLayout coordinator;
  public View actionButton;
  public TextInputEditText commentInput;
  public TextView detailText;
  public Button saveButton;
  public LinearProgressIndicator progressIndicator;
  public MaterialCardView downloadCard;
  public SwitchMaterial switchView;
  public MaterialAutoCompleteTextView userField;
  public MaterialAutoCompleteTextView typeField;
  public View colorPicker;
  public LinearLayout contentLayout;
  public TextView errorText;
  public TextInputLayout userLayout;
  public TextView hintText;
  public View colorToggle;
  public View emptyMessage;
  public View resultLayout;
  public View userAutoComplete;
  public View coordinatorLayout;
  public View addressInput;
  public View contactInput;
  public View scrollView;
  public View titleInput;
  public View titleLayout;
  public View rootLayout;
  public View typesLayout;
  public View cardView;
  public View floatingButton;

  /**
   * Takes untyped arguments and casts each one to its field's class, so a view of another class
   * throws ClassCastException here rather than at first use. Several fields share one argument:
   * tenantText is also contactInput, addressText is also addressInput, titleText is also
   * titleInput, quantityTitle is also editTextDetails and confirmButton is also submitButton. The
   * scroll view is both root and scrollView.
   */
  public ActivityTaskBinding(ScrollView rootView, Object typeAutoComplete, Object confirmButton, Object equipmentCard, Object titleText, Object addressText, Object tenantText, Object equipmentList, Object typeSection, Object startIconLayout, Object a10, Object a11, Object titleLayout, Object quantityTitle) {
    this.variant = 2000;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // app/intervention/form/CreateInterventionFragment.java:130
    this.typeAutoComplete = (MaterialAutoCompleteTextView) typeAutoComplete;
    this.confirmButton = (View) confirmButton;
    this.equipmentCard = (View) equipmentCard;
    this.titleText = (View) titleText;
    this.addressText = (View) addressText;
    this.tenantText = (View) tenantText;
    this.equipmentList = (android.widget.LinearLayout) equipmentList;
    this.typeSection = (View) typeSection;
    // the form's fields under the names its submit listener reads: the tenant, address and title
    // texts, the type's layout (its start icon syncs the types), the confirm button, the title's
    // layout and the scroll view
    this.contactInput = (View) tenantText;
    this.addressInput = (View) addressText;
    this.startIconLayout = (View) startIconLayout;
    this.titleInput = (View) titleText;
    this.quantityTitle = (View) quantityTitle;
    this.editTextDetails = (View) quantityTitle;
    this.scrollView = (View) rootView;
    this.titleLayout = (View) titleLayout;
    // startIconLayout must really be a TextInputLayout because it is cast to one here, even though
    // startIconLayout and typesLayout keep it only as a View.
    this.typeLayout = (TextInputLayout) startIconLayout;
    this.typesLayout = (View) startIconLayout;
    this.submitButton = (Button) confirmButton;
  }

  /**
   * Most parameters are typed and stored as given; the three Object ones are cast to the app's own
   * layout classes or to TextInputLayout. The same button is kept as buttonSubmit, submitButton
   * and saveButton, and the same name edit text as nameInput and nameEdit.
   */
  public ActivityTaskBinding(CoordinatorLayout a0, AppBarLayout a1, MaterialAutoCompleteTextView a2, Button a3, TextInputEditText a4, TextInputEditText a5, TextInputEditText a6, TextInputEditText a7, TextInputLayout a8, Object a9, Object a10, TextInputLayout a11, Object a12, MaterialToolbar a13) {
    this.variant = 2001;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/fluidtech/activity/DetectorActivity.kt:146
    this.buttonSubmit = (View) a3;
    this.equipmentTypeInput = a2;
    this.submitButton = a3;
    this.fluidTypesInput = a4;
    // The form's views come in id order: type, fluid types, last check date, name, next check
    // date (edit texts a4-a7, their layouts a8-a12).
    this.saveButton = a3;
    this.nameInput = a6;
    this.nameEdit = a6;
    this.typeLayout = a8;
    this.touchLayout = (fr.cytelix.solica.utils.views.TouchTextInputLayout) a9;
    // The last-check and next-check date layouts are each cast to DateInputLayout and also kept as
    // TextInputLayout and as a View (startDateView, endDateView). Both must therefore be
    // DateInputLayouts, or construction throws.
    this.lastCheckDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) a10;
    this.dateLayout1 = (TextInputLayout) a10;
    this.nameLayout = a11;
    this.nextCheckDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) a12;
    this.dateLayout2 = (TextInputLayout) a12;
    this.toolbar = a13;
    this.endDateView = (View) a12;
    this.startDateView = (View) a10;
  }

  /**
   * Beyond the names in the comment below, the colour switch is kept as both colorToggle and
   * switchView, the content layout as contentLayout and resultLayout, the empty message as
   * emptyMessage and errorText, and the type dropdown as typeField and userAutoComplete. Only
   * colorPicker is untyped, and it is kept as a plain View.
   */
  public ActivityTaskBinding(CoordinatorLayout rootView, AppBarLayout a1, MaterialAutoCompleteTextView userField, MaterialAutoCompleteTextView typeField, Button actionButton, Object colorPicker, LinearLayout contentLayout, Object a7, SwitchMaterial colorToggle, TextInputLayout userLayout, TextInputLayout typeLayout, TextView emptyMessage, TextView hintText, MaterialToolbar toolbar) {
    this.variant = 2002;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/solica/widget/CreateOnCallInterventionConfigureActivity.java:197
    // The colour switch, the type dropdown and its layout, the results and the message, as the
    // configure screen's listeners read them.
    this.colorToggle = colorToggle;
    this.typeLayout = typeLayout;
    this.userField = userField;
    this.typeField = typeField;
    this.actionButton = (View) actionButton;
    this.colorPicker = (View) colorPicker;
    this.contentLayout = contentLayout;
    this.emptyMessage = emptyMessage;
    this.switchView = colorToggle;
    this.userLayout = userLayout;
    this.resultLayout = contentLayout;
    this.errorText = emptyMessage;
    this.hintText = hintText;
    this.toolbar = toolbar;
    this.userAutoComplete = typeField;
  }

  /**
   * The variant argument chooses which of the other arguments are kept. Only variant 0 assigns any
   * fields; any other value leaves everything except variant, rootView and root null. The first
   * argument is the root for every variant.
   */
  public ActivityTaskBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // fr/cytelix/solica/interventions/aled/TaskActivity.kt:112
        // Arguments are read at fixed positions and cast to their field's class. A call that
        // reorders them throws ClassCastException, or binds the wrong view when the classes happen
        // to match.
        this.statusList = (MaterialAutoCompleteTextView) a2;
        this.validateFormButton = (MaterialButton) a3;
        this.descriptionEditText = (TextInputEditText) a5;
        this.labelEditText = (TextInputEditText) a6;
        this.priceEditText = (TextInputEditText) a7;
        this.completedSwitch = (SwitchMaterial) a8;
        this.labelInputLayout = (TextInputLayout) a10;
        this.textInputLayoutPrice = (TextInputLayout) a11;
        this.toolbar = (MaterialToolbar) a13;
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_activity_task, looked up by id; a missing one is named in the error. */
  public static ActivityTaskBinding bind(View rootView) {
    // Starts from the private constructor with variant 1000, then looks up each id in turn. The
    // first missing id throws, so a half-filled binding is never returned.
    ActivityTaskBinding binding = new ActivityTaskBinding(rootView, 1000);
    binding.touchLayout = (fr.cytelix.solica.utils.views.TouchTextInputLayout) required(rootView, fr.cytelix.solica.R.id.touch_layout);
    binding.nextCheckDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.next_check_date_layout);
    binding.lastCheckDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.last_check_date_layout);
    binding.equipmentList = (android.widget.LinearLayout) required(rootView, fr.cytelix.solica.R.id.equipment_list);
    binding.titleText = required(rootView, fr.cytelix.solica.R.id.title_text);
    binding.messageText = (TextView) required(rootView, fr.cytelix.solica.R.id.message_text);
    binding.downloadButton = (Button) required(rootView, fr.cytelix.solica.R.id.download_button);
    binding.coordinator = (CoordinatorLayout) required(rootView, fr.cytelix.solica.R.id.coordinator);
    // The same CoordinatorLayout as coordinator, kept as a plain View for callers that read this
    // name.
    binding.coordinatorLayout = binding.coordinator;
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.actionButton = required(rootView, fr.cytelix.solica.R.id.action_button);
    binding.commentInput = (TextInputEditText) required(rootView, fr.cytelix.solica.R.id.comment_input);
    binding.detailText = (TextView) required(rootView, fr.cytelix.solica.R.id.detail_text);
    binding.saveButton = (Button) required(rootView, fr.cytelix.solica.R.id.save_button);
    binding.progressIndicator = (LinearProgressIndicator) required(rootView, fr.cytelix.solica.R.id.progress_indicator);
    binding.downloadCard = (MaterialCardView) required(rootView, fr.cytelix.solica.R.id.download_card);
    return binding;
  }

  /**
   * Sets only the three final fields; bind() fills the rest afterwards.
   */
  private ActivityTaskBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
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
   * Inflates with no parent and attaches nothing, so the root gets no layout params from a parent.
   */
  public static ActivityTaskBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand, so that bind() receives
    // the layout's own root rather than the parent. With attachToParent true, a null parent throws
    // NullPointerException.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_activity_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    // The same view as root, whichever constructor or factory built this binding.
    return rootView;
  }
}
