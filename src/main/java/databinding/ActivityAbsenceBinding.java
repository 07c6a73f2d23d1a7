package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class ActivityAbsenceBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public View buttonSubmit;
  public View buttonAccept;
  public View buttonRefuse;
  public View buttonCancel;
  public View buttonDelete;
  public View autoCompleteTextViewType;
  public View autoCompleteTextViewAbsenceType;
  public View dateInputLayoutStartDate;
  public View dateInputLayoutEndDate;
  public View touchTextInputLayoutAttachments;
  public View toolbar;
  public View radioGroupStartDate;
  public View radioGroupEndDate;
  public View editTextDays;
  public View editTextComment;
  public View textViewStateUser;
  public View textViewStateComment;
  public View textViewAlert;
  public View textViewRetry;
  public View layoutState;
  public View textViewState;
  public View imageViewState;
  public View textViewAdminComment;
  public View layoutAdminComment;
  public View textInputLayoutType;
  public View textInputLayoutAbsenceType;
  public View radioButtonStartDateMorning;
  public View radioButtonStartDateAfternoon;
  public View radioButtonEndDateMorning;
  public View radioButtonEndDateAfternoon;
  public View textInputLayoutDays;
  public View textInputLayoutComment;
  public View editTextAttachments;
  public View layoutWarningDates;
  public View layoutWarningDatesList;
  public View textViewWarningDates;
  public View imageViewWarning;

  public ActivityAbsenceBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // databinding/ActivityAbsenceBinding.java:58
    // databinding/ActivityAbsenceBinding.java:103
    // databinding/ActivityAbsenceBinding.java:157
    this.buttonSubmit = (View) a1;
    this.buttonAccept = (View) a1;
    this.buttonRefuse = (View) a1;
    this.buttonCancel = (View) a1;
    this.buttonDelete = (View) a1;
    this.autoCompleteTextViewType = (View) a1;
    this.autoCompleteTextViewAbsenceType = (View) a1;
    this.dateInputLayoutStartDate = (View) a1;
    this.dateInputLayoutEndDate = (View) a1;
    this.touchTextInputLayoutAttachments = (View) a1;
    this.toolbar = (View) a1;
    this.radioGroupStartDate = (View) a1;
    this.radioGroupEndDate = (View) a1;
    this.editTextDays = (View) a1;
    this.editTextComment = (View) a1;
    this.textViewStateUser = (View) a1;
    this.textViewStateComment = (View) a1;
    this.textViewAlert = (View) a1;
    this.textViewRetry = (View) a1;
    this.layoutState = (View) a1;
    this.textViewState = (View) a1;
    this.imageViewState = (View) a1;
    this.textViewAdminComment = (View) a1;
    this.layoutAdminComment = (View) a1;
    this.textInputLayoutType = (View) a1;
    this.textInputLayoutAbsenceType = (View) a1;
    this.radioButtonStartDateMorning = (View) a1;
    this.radioButtonStartDateAfternoon = (View) a1;
    this.radioButtonEndDateMorning = (View) a1;
    this.radioButtonEndDateAfternoon = (View) a1;
    this.textInputLayoutDays = (View) a1;
    this.textInputLayoutComment = (View) a1;
    this.editTextAttachments = (View) a1;
    this.layoutWarningDates = (View) a1;
    this.layoutWarningDatesList = (View) a1;
    this.textViewWarningDates = (View) a1;
    this.imageViewWarning = (View) a1;
  }

  public ActivityAbsenceBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 1000: // databinding/ActivityAbsenceBinding.java:116
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_db_activity_absence, looked up by id; a missing one is named in the error. */
  public static ActivityAbsenceBinding bind(View rootView) {
    ActivityAbsenceBinding binding = new ActivityAbsenceBinding(rootView, 1000);
    binding.buttonSubmit = (View) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.buttonAccept = (View) required(rootView, fr.cytelix.solica.R.id.button_accept);
    binding.buttonRefuse = (View) required(rootView, fr.cytelix.solica.R.id.button_refuse);
    binding.buttonCancel = (View) required(rootView, fr.cytelix.solica.R.id.button_cancel);
    binding.buttonDelete = (View) required(rootView, fr.cytelix.solica.R.id.button_delete);
    binding.autoCompleteTextViewType = (View) required(rootView, fr.cytelix.solica.R.id.auto_complete_text_view_type);
    binding.autoCompleteTextViewAbsenceType = (View) required(rootView, fr.cytelix.solica.R.id.auto_complete_text_view_absence_type);
    binding.dateInputLayoutStartDate = (View) required(rootView, fr.cytelix.solica.R.id.date_input_layout_start_date);
    binding.dateInputLayoutEndDate = (View) required(rootView, fr.cytelix.solica.R.id.date_input_layout_end_date);
    binding.touchTextInputLayoutAttachments = (View) required(rootView, fr.cytelix.solica.R.id.touch_text_input_layout_attachments);
    binding.toolbar = (View) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.radioGroupStartDate = (View) required(rootView, fr.cytelix.solica.R.id.radio_group_start_date);
    binding.radioGroupEndDate = (View) required(rootView, fr.cytelix.solica.R.id.radio_group_end_date);
    binding.editTextDays = (View) required(rootView, fr.cytelix.solica.R.id.edit_text_days);
    binding.editTextComment = (View) required(rootView, fr.cytelix.solica.R.id.edit_text_comment);
    binding.textViewStateUser = (View) required(rootView, fr.cytelix.solica.R.id.text_view_state_user);
    binding.textViewStateComment = (View) required(rootView, fr.cytelix.solica.R.id.text_view_state_comment);
    binding.textViewAlert = (View) required(rootView, fr.cytelix.solica.R.id.text_view_alert);
    binding.textViewRetry = (View) required(rootView, fr.cytelix.solica.R.id.text_view_retry);
    binding.layoutState = (View) required(rootView, fr.cytelix.solica.R.id.layout_state);
    binding.textViewState = (View) required(rootView, fr.cytelix.solica.R.id.text_view_state);
    binding.imageViewState = (View) required(rootView, fr.cytelix.solica.R.id.image_view_state);
    binding.textViewAdminComment = (View) required(rootView, fr.cytelix.solica.R.id.text_view_admin_comment);
    binding.layoutAdminComment = (View) required(rootView, fr.cytelix.solica.R.id.layout_admin_comment);
    binding.textInputLayoutType = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_type);
    binding.textInputLayoutAbsenceType = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_absence_type);
    binding.radioButtonStartDateMorning = (View) required(rootView, fr.cytelix.solica.R.id.radio_button_start_date_morning);
    binding.radioButtonStartDateAfternoon = (View) required(rootView, fr.cytelix.solica.R.id.radio_button_start_date_afternoon);
    binding.radioButtonEndDateMorning = (View) required(rootView, fr.cytelix.solica.R.id.radio_button_end_date_morning);
    binding.radioButtonEndDateAfternoon = (View) required(rootView, fr.cytelix.solica.R.id.radio_button_end_date_afternoon);
    binding.textInputLayoutDays = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_days);
    binding.textInputLayoutComment = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_comment);
    binding.editTextAttachments = (View) required(rootView, fr.cytelix.solica.R.id.edit_text_attachments);
    binding.layoutWarningDates = (View) required(rootView, fr.cytelix.solica.R.id.layout_warning_dates);
    binding.layoutWarningDatesList = (View) required(rootView, fr.cytelix.solica.R.id.layout_warning_dates_list);
    binding.textViewWarningDates = (View) required(rootView, fr.cytelix.solica.R.id.text_view_warning_dates);
    binding.imageViewWarning = (View) required(rootView, fr.cytelix.solica.R.id.image_view_warning);
    return binding;
  }

  private ActivityAbsenceBinding(View rootView, int variant) {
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

  public static ActivityAbsenceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAbsenceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_activity_absence, parent, false);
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
