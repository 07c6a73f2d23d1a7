/*
 * Gives callers typed access to the views of the layout binding_db_activity_absence. inflate
 * builds the view tree and hands its root to bind. bind creates the binding with variant 1000 and
 * fills every view field through required, so a missing id stops the bind with an error. Several
 * fields are second names for a view already bound under another field, looked up again by the
 * same id. getRoot returns the view the binding was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ActivityAbsenceBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * The layout's root as given to bind; required searches below it, and getRoot returns it.
   */
  public final View rootView;

  /**
   * These fields are not final because bind assigns them after the private constructor runs. bind
   * is that constructor's only caller, so a binding it returns has every field set.
   */
  public Button buttonSubmit;
  public Button buttonAccept;
  public Button buttonRefuse;
  public Button buttonCancel;
  public Button buttonDelete;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView autoCompleteTextViewType;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView autoCompleteTextViewAbsenceType;
  public fr.cytelix.solica.utils.views.DateInputLayout dateInputLayoutStartDate;
  public fr.cytelix.solica.utils.views.DateInputLayout dateInputLayoutEndDate;
  public fr.cytelix.solica.utils.views.TouchTextInputLayout touchTextInputLayoutAttachments;
  public MaterialToolbar toolbar;
  public android.widget.RadioGroup radioGroupStartDate;
  public android.widget.RadioGroup radioGroupEndDate;
  public TextView editTextDays;
  public TextView editTextComment;
  public TextView textViewStateUser;
  public TextView textViewStateComment;
  public TextView textViewAlert;
  public TextView textViewRetry;
  public LinearLayout layoutState;
  public TextView textViewState;
  public ImageView imageViewState;
  public TextView textViewAdminComment;
  public LinearLayout layoutAdminComment;
  public TextInputLayout textInputLayoutType;
  public TextInputLayout textInputLayoutAbsenceType;
  /**
   * The four radio buttons are kept as plain View: bind stores them without a cast, so their
   * concrete type is never checked.
   */
  public View radioButtonStartDateMorning;
  public View radioButtonStartDateAfternoon;
  public View radioButtonEndDateMorning;
  public View radioButtonEndDateAfternoon;
  public TextInputLayout textInputLayoutDays;
  public TextInputLayout textInputLayoutComment;
  public TextView editTextAttachments;
  public LinearLayout layoutWarningDates;
  public LinearLayout layoutWarningDatesList;
  public TextView textViewWarningDates;
  public ImageView imageViewWarning;
  /**
   * Same view as buttonSubmit, since both are looked up by button_submit. The fields down to
   * textInputLayoutStartDate are likewise second names for views bound above.
   */
  public Button buttonSave;
  public com.google.android.material.textfield.TextInputLayout daysLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout endDateLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout endLabel;
  public android.widget.RadioGroup endPeriodGroup;
  public fr.cytelix.solica.utils.views.DateInputLayout startDateLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout startLabel;
  public android.widget.RadioGroup startPeriodGroup;
  public TextInputLayout textInputLayoutEndDate;
  public TextInputLayout textInputLayoutRequestType;
  public TextInputLayout textInputLayoutStartDate;

  /** The views of layout binding_db_activity_absence, looked up by id; a missing one is named in the error. */
  public static ActivityAbsenceBinding bind(View rootView) {
    // Variant 1000 marks a binding of binding_db_activity_absence; the constructor leaves the view
    // fields for the lookups below.
    ActivityAbsenceBinding binding = new ActivityAbsenceBinding(rootView, 1000);
    // The lookups run in this order, so when several ids are absent, the error names the first one
    // reached.
    binding.buttonSubmit = (Button) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.buttonAccept = (Button) required(rootView, fr.cytelix.solica.R.id.button_accept);
    binding.buttonRefuse = (Button) required(rootView, fr.cytelix.solica.R.id.button_refuse);
    binding.buttonCancel = (Button) required(rootView, fr.cytelix.solica.R.id.button_cancel);
    binding.buttonDelete = (Button) required(rootView, fr.cytelix.solica.R.id.button_delete);
    binding.autoCompleteTextViewType = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.auto_complete_text_view_type);
    binding.autoCompleteTextViewAbsenceType = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.auto_complete_text_view_absence_type);
    binding.dateInputLayoutStartDate = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_start_date);
    binding.dateInputLayoutEndDate = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_end_date);
    binding.touchTextInputLayoutAttachments = (fr.cytelix.solica.utils.views.TouchTextInputLayout) required(rootView, fr.cytelix.solica.R.id.touch_text_input_layout_attachments);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.radioGroupStartDate = (android.widget.RadioGroup) required(rootView, fr.cytelix.solica.R.id.radio_group_start_date);
    binding.radioGroupEndDate = (android.widget.RadioGroup) required(rootView, fr.cytelix.solica.R.id.radio_group_end_date);
    binding.editTextDays = (TextView) required(rootView, fr.cytelix.solica.R.id.edit_text_days);
    binding.editTextComment = (TextView) required(rootView, fr.cytelix.solica.R.id.edit_text_comment);
    binding.textViewStateUser = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_state_user);
    binding.textViewStateComment = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_state_comment);
    binding.textViewAlert = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_alert);
    binding.textViewRetry = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_retry);
    binding.layoutState = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_state);
    binding.textViewState = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_state);
    binding.imageViewState = (ImageView) required(rootView, fr.cytelix.solica.R.id.image_view_state);
    binding.textViewAdminComment = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_admin_comment);
    binding.layoutAdminComment = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_admin_comment);
    binding.textInputLayoutType = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_type);
    binding.textInputLayoutAbsenceType = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_absence_type);
    // No cast here, so a view of any type with these ids is accepted.
    binding.radioButtonStartDateMorning = required(rootView, fr.cytelix.solica.R.id.radioButtonStartDateMorning);
    binding.radioButtonStartDateAfternoon = required(rootView, fr.cytelix.solica.R.id.radioButtonStartDateAfternoon);
    binding.radioButtonEndDateMorning = required(rootView, fr.cytelix.solica.R.id.radioButtonEndDateMorning);
    binding.radioButtonEndDateAfternoon = required(rootView, fr.cytelix.solica.R.id.radioButtonEndDateAfternoon);
    binding.textInputLayoutDays = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_days);
    binding.textInputLayoutComment = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_comment);
    binding.editTextAttachments = (TextView) required(rootView, fr.cytelix.solica.R.id.edit_text_attachments);
    binding.layoutWarningDates = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_warning_dates);
    binding.layoutWarningDatesList = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_warning_dates_list);
    binding.textViewWarningDates = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_warning_dates);
    binding.imageViewWarning = (ImageView) required(rootView, fr.cytelix.solica.R.id.image_view_warning);
    // From here on, each lookup repeats an id already used above and yields the same object. For
    // example, buttonSave and buttonSubmit are one Button, and endDateLayout, endLabel and
    // textInputLayoutEndDate all hold the date_input_layout_end_date view.
    binding.buttonSave = (Button) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.daysLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_days);
    binding.endDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_end_date);
    binding.endLabel = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_end_date);
    binding.endPeriodGroup = (android.widget.RadioGroup) required(rootView, fr.cytelix.solica.R.id.radio_group_end_date);
    binding.startDateLayout = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_start_date);
    binding.startLabel = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_start_date);
    binding.startPeriodGroup = (android.widget.RadioGroup) required(rootView, fr.cytelix.solica.R.id.radio_group_start_date);
    binding.textInputLayoutEndDate = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_end_date);
    binding.textInputLayoutRequestType = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_type);
    binding.textInputLayoutStartDate = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.date_input_layout_start_date);
    return binding;
  }

  /**
   * Private, so bind is the only way to get an instance. It records only the root and the variant.
   */
  private ActivityAbsenceBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  private static View required(View rootView, int id) {
    // Null when no view with this id is found below rootView.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the int id into its package:type/entry name, so the message says
      // which view the layout lacks instead of showing a bare number.
      String missingId = rootView.getResources().getResourceName(id);
      // Throwing here makes a layout without the view fail in bind, rather than leaving a null
      // field that would fail later at its first use.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * With no parent, the inflated root is not attached, and its layout_ attributes are not resolved
   * against any parent.
   */
  public static ActivityAbsenceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAbsenceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, and
    // bind needs that root. The parent is still passed so the root's layout params can be built
    // for it.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_activity_absence, parent, false);
    // Attaching is done by hand after inflating, so attachToParent true needs a non-null parent.
    // The root is bound only after it has been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    // The same view passed to bind, whether or not it was attached to a parent.
    return rootView;
  }
}
