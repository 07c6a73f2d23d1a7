/*
 * Provides static helpers that build the edit dialogs for a detail item: a Material date picker, a
 * dropdown list, a single checkbox, a checkbox with a text field, and a typed text input handed to
 * DialogHelper. The layout-based builders inflate their own layout, check the required child
 * views, wire confirm and cancel buttons, and return the resulting dialog. For most dialogs the
 * caller's DialogResultListener is passed into a callback object; the checkbox dialog passes its
 * AttributeItem instead. The list dialog records the chosen row in the static selectedPosition.
 */
package fr.cytelix.loka.view.detailItem.modal;

import app.compat.ErrorLogger;

import app.badge.AnalyticsTracker;

import app.equipment.field.AttributeItem;

import filter.DialogResultListener;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

import app.ui.binding.CardDiagramBinding;
import app.ui.binding.ScrollCardBinding;

import fr.cytelix.alia.activity.ClickActionHandler;
import fr.cytelix.solica.utils.helpers.DialogHelper.DialogInputType;
import fr.cytelix.solica.utils.helpers.DialogHelper;

import dialogs.AlertDialogBuilder;

import R.MultiCallback;

import callbacks.DatePickerCallback;
import callbacks.DialogShowListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlinx.coroutines.y_2;

public abstract class DetailItemModalFactory {

    // Map for input types
    public static final Map<String, Integer> INPUT_TYPES = new DetailItemModalFactory$1();

    /**
     * A value of -1 means nothing is chosen. Because the field is static, every list dialog shares
     * it, and each createListDialog call resets it.
     */
    public static int selectedPosition = -1;

    // Method allow the date's picker
    public static Dialog showSimpleDateDialog(FragmentManager fragmentManager, DialogResultListener listener, String value)
    {
        MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.datePicker();

        // A null or empty value skips parsing, so the picker opens without a preselected day.
        if(!TextUtils.isEmpty(value))
        {
            try
            {
                // The 'Z' is matched as a literal character, so the time zone is set to UTC
                // explicitly.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Text that does not fit the pattern makes parse throw; the error is logged and
                // the picker opens without a selection.
                Date date = format.parse(value);

                // setSelection takes milliseconds since the epoch, which getTime returns for the
                // UTC instant parsed above.
                if(date != null)
                    builder.setSelection(date.getTime());
            }
            catch (Exception ex)
            {
                ErrorLogger.log(AnalyticsTracker.Companion, ex);
            }
        }
        final MaterialDatePicker materialFormDatePicker = builder.build();
        materialFormDatePicker.addOnPositiveButtonClickListener(new DatePickerCallback(0, listener));
        // showNow commits the fragment at once, so getDialog on the next line returns the dialog
        // instead of null.
        materialFormDatePicker.showNow(fragmentManager, "DetailItemModalFactory.showSimpleDateDialog");
        Dialog datePicker = materialFormDatePicker.getDialog();

        return datePicker;
    }

    // Method to create a list dialog with optional pre-selected value
    public static AlertDialog createListDialog(Context context, DialogResultListener listener, ArrayList options, int selectedIndex) {
        // Inflated with no parent, so the returned root is the layout itself and becomes the
        // dialog's view.
        View rootView = LayoutInflater.from(context).inflate(2131558571, null, false);
        // missingId tracks the view being checked, so the exception below names the one that was
        // not found.
        int missingId = 2131361924;
        MaterialAutoCompleteTextView autoTextView = (MaterialAutoCompleteTextView) y_2.d(rootView, 2131361924);
        if (autoTextView != null) {
            missingId = 2131362769;
            // The TextInputLayout is only checked for presence and is not kept.
            if ((TextInputLayout) y_2.d(rootView, 2131362769) != null) {
                LinearLayout layout = (LinearLayout) rootView;
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, 2131558741, options);
                autoTextView.setAdapter(arrayAdapter);
                // Reset before wiring, so a value left by an earlier list dialog cannot leak into
                // this one.
                selectedPosition = -1;
                autoTextView.setOnItemClickListener((parent, view, position, id) -> selectedPosition = position);
                // selectedIndex must be below options.size(), otherwise ArrayList.get throws
                // IndexOutOfBoundsException; a negative index leaves the field empty and
                // selectedPosition at -1.
                if (selectedIndex >= 0) {
                    // Passing false to setText stops the autocomplete from filtering on the preset
                    // text.
                    autoTextView.setText((CharSequence) options.get(selectedIndex), false);
                    selectedPosition = selectedIndex;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
                builder.setTitle(2131821154);
                builder.setView(layout);
                builder.setPositiveButton(2131821153, new ClickActionHandler(9, listener, options));
                builder.setNegativeButton(2131820833, null);
                return builder.show();
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Method to create a boolean dialog
    public static AlertDialog createBooleanDialog(Context context, AttributeItem item, String value, String checkboxText) {
        View rootView = LayoutInflater.from(context).inflate(2131558569, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Both binding views are the same inflated CheckBox, which makes up the whole layout.
        ScrollCardBinding binding = new ScrollCardBinding((CheckBox)rootView, (CheckBox)rootView, 5);

        Boolean bValue;
        try {
            // parseBoolean returns true only for "true" in any letter case; null, "yes" or "1" all
            // give false.
            bValue = Boolean.parseBoolean(value);
        } catch (Exception e) {
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            bValue = false;
        }

        CheckBox checkbox = ((CheckBox)binding.secondView);
        // The parsed value sets the box's state, and checkboxText becomes its visible label.
        checkbox.setChecked(bValue);
        checkbox.setText(checkboxText);

        AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
        builder.setTitle(2131821154);
        builder.setView(binding.firstView);
        builder.setPositiveButton(2131821153, new ClickActionHandler(8, item, binding));
        builder.setNegativeButton(2131820833, null);
        return builder.show();
    }

    // Method to create a text dialog
    public static AlertDialog createTextDialog(Context context, DialogResultListener dialogResultListener, String checkboxText, String initialEditTextValue, String editTextText) {
        View rootView = LayoutInflater.from(context).inflate(2131558570, null, false);

        int missingId = 2131362057;
        CheckBox checkBox = (CheckBox) y_2.d(rootView, 2131362057);
        if (checkBox != null) {
            missingId = 2131362757;
            TextInputEditText editText = (TextInputEditText) y_2.d(rootView, 2131362757);
            if (editText != null) {
                missingId = 2131362769;
                TextInputLayout inputLayout = (TextInputLayout) y_2.d(rootView, 2131362769);
                if (inputLayout != null) {
                    CardDiagramBinding binding = new CardDiagramBinding((LinearLayout)rootView, checkBox, editText, inputLayout, 5);

                    Boolean bValue;
                    try {
                        // Here checkboxText sets the checked state, editTextText becomes the
                        // checkbox label, and initialEditTextValue fills the field; "TRUE" checks
                        // the box, and anything else leaves it clear.
                        bValue = Boolean.parseBoolean(checkboxText);
                    } catch (Exception e) {
                        ErrorLogger.log(AnalyticsTracker.Companion, e);
                        bValue = false;
                    }
                    binding.checkBox.setChecked(bValue);
                    binding.checkBox.setText(editTextText);
                    binding.inputField.setText(initialEditTextValue);

                    // "simple" maps to the text class with the multi-line flag, so the field
                    // accepts line breaks.
                    if (INPUT_TYPES.containsKey("simple")) {
                        binding.inputField.setInputType(INPUT_TYPES.get("simple"));
                    }

                    AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
                    builder.setTitle(2131821154);
                    builder.setView(binding.getRoot());
                    // Neither button gets a click handler here; the dialog is created rather than
                    // shown so that the show listener below is attached first and receives the
                    // binding and the result listener.
                    builder.setPositiveButton(2131821153, null);
                    builder.setNegativeButton(2131820833, null);

                    AlertDialog dialog = builder.create();

                    dialog.setOnShowListener(new DialogShowListener(binding, context, dialogResultListener));
                    dialog.show();

                    return dialog;
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static AlertDialog createInputDialog(Context context, DialogResultListener listener, String value, String inputType) {
        DialogHelper.DialogInputType type;

        // A null inputType makes the string switch throw NullPointerException; any text other than
        // the four keys, such as "url", falls back to SIMPLE just like "simple".
        switch (inputType) {
            case "phone":
                type = DialogHelper.DialogInputType.PHONE;
                break;
            case "email":
                type = DialogHelper.DialogInputType.EMAIL;
                break;
            case "number":
                type = DialogHelper.DialogInputType.NUMBER;
                break;
            case "simple":
                type = DialogHelper.DialogInputType.SIMPLE;
                break;
            default:
                type = DialogHelper.DialogInputType.SIMPLE;
                break;
        }

        // The fourth argument is passed as null, and the title uses the same string resource as
        // the other dialogs.
        return DialogHelper.showTextDialog(context, context.getString(2131821154), value, null, type, new MultiCallback(1, listener));
    }
}
