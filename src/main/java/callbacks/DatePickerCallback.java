package callbacks;

import app.listeners2.PickerClickListener;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import filter.DialogResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date picked in a date picker (UTC midnight of the day, in milliseconds), by kind:
 * - 0: a detail item's date dialog: the listener gets the date in the API format;
 * - 1: a form's date field: the field shows the date, day first in France, month first elsewhere
 *   (the pattern the field is read back with).
 */
public final class DatePickerCallback implements MaterialPickerOnPositiveButtonClickListener {
    public final int kind;
    public final Object target;

    public DatePickerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        Date date = new Date((Long) selection);
        switch (kind) {
            case 0:
                ((DialogResultListener) target).setValue(q0_2.c(date));
                return;
            default:
                String pattern = "FR".equals(Locale.getDefault().getCountry()) ? "dd/MM/yyyy" : "MM/dd/yyyy";
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((PickerClickListener) target).input.setText(format.format(date));
        }
    }
}
