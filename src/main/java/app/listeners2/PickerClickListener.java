/*
 * Click listener for a commentary field that opens a date picker when mode is 0 and a time picker
 * for any other mode. Each picker is preset from the field's current text and shown with the
 * fragment manager of the view's listener, which must be a ListenerHost. The view content id is
 * the fragment tag. The positive-button listeners receive this listener. Text that fails to parse
 * is printed, and the picker falls back to the current moment.
 */
package app.listeners2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import callbacks.DatePickerCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;

import fr.cytelix.alia.activity.ActionClickListener;
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.ui.ListenerHost;

public final class PickerClickListener implements android.view.View.OnClickListener {
   public final CommentaryComponentView host;
   public final EditText input;
   public final int mode;

   public PickerClickListener(CommentaryComponentView host, TextInputEditText host2, int mode) {
      this.mode = mode;
      this.host = host;
      this.input = host2;
   }

   @Override
   public final void onClick(View view) {
      int mode = this.mode;
      CommentaryComponentView commentaryComponentView = this.host;
      EditText editText = this.input;
      switch (mode) {
         case 0: {
            // MaterialDatePicker selections are UTC milliseconds, so the fallback is today's
            // instant on a UTC calendar.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
               try {
                  String pattern;
                  // The parse pattern depends on the device country: day first in France, month
                  // first elsewhere, so the same text can give different dates.
                  if ("FR".equals(Locale.getDefault().getCountry())) {
                     pattern = "dd/MM/yyyy";
                  } else {
                     pattern = "MM/dd/yyyy";
                  }

                  SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                  // A ParseException skips this assignment, and c keeps its current-time value.
                  c = q0_2.b(dateFormat.parse(s), false);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.datePicker();
            builder.setTitleText(commentaryComponentView.label);
            // setTitleText(CharSequence) also leaves the title resource id at 0
            builder.setSelection(c.getTimeInMillis());
            MaterialDatePicker datePickerDialogFragment = builder.build();
            DatePickerCallback datePickerCallback = new DatePickerCallback(1, this);
            datePickerDialogFragment.addOnPositiveButtonClickListener(datePickerCallback);
            // A listener that is not a ListenerHost fails this cast with ClassCastException.
            datePickerDialogFragment.show(((ListenerHost)commentaryComponentView.getListener()).getHostFragmentManager(), commentaryComponentView.getViewContentId());
            return;
         }
         default: {
            Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
               try {
                  // Parsing and reading back both use the default time zone, so the hour and
                  // minute round-trip, for example "14:05" gives 14 and 5.
                  SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                  Date utcTime = dateFormat.parse(s);
                  Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
                  localCalendar.setTime(utcTime);
                  Pair<Integer, Integer> time = new Pair<>(localCalendar.get(Calendar.HOUR_OF_DAY), localCalendar.get(Calendar.MINUTE));
                  currentHour = time.first;
                  currentMinute = time.second;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            MaterialTimePicker.Builder timeModel = new MaterialTimePicker.Builder().setTimeFormat(1);
            timeModel.setMinute(0);
            timeModel.setHour(0);
            timeModel.setHour(currentHour);
            timeModel.setMinute(currentMinute);
            MaterialTimePicker picker = timeModel.build();
            // The positive-button listener gets both this listener and the picker.
            ActionClickListener listener = new ActionClickListener(27, this, picker);
            picker.addOnPositiveButtonClickListener(listener);
            // New arguments replace the builder's. Only the time model is copied over, with input
            // mode 0, no title resource or theme override, and the title text. Any other key the
            // builder set is dropped. This has to happen before show.
            Bundle args = new Bundle();
            // requireArguments throws IllegalStateException if the built picker has no arguments.
            args.putParcelable("TIME_PICKER_TIME_MODEL", picker.requireArguments().getParcelable("TIME_PICKER_TIME_MODEL"));
            args.putInt("TIME_PICKER_INPUT_MODE", 0);
            args.putInt("TIME_PICKER_TITLE_RES", 0);
            args.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
            String title = commentaryComponentView.label;
            // A null label leaves the title-text key absent instead of storing null.
            if (title != null) {
               args.putString("TIME_PICKER_TITLE_TEXT", title);
            }

            picker.setArguments(args);
            picker.show(((ListenerHost)commentaryComponentView.getListener()).getHostFragmentManager(), commentaryComponentView.getViewContentId());
            return;
         }
      }
   }
}
