/*
 * Numeric input with two buttons and a warning label, built by inflating R.layout.view_quantity
 * into this LinearLayout. The bounds min and max, each with a flag that permits crossing it, are
 * read by two static helpers. applyBounds rewrites out-of-range text to the nearest bound, and
 * updateWarning colours the input and shows the matching warning text. The constructor wires the
 * buttons and a text watcher to this view, and setQuantity and getQuantity both work through the
 * input text.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.binding.InflatedLayoutBinding;
import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.Tools;
import text.watchers.DispatchingTextWatcher;

public class ViewQuantity extends LinearLayout {

    /**
     * Opaque value held for callers; this class never reads it.
     */
    public Object extraData;
    public double quantity = 0D;
    /**
     * With the defaults, negative values count as below min.
     */
    public double min = 0D;
    public double max = Double.MAX_VALUE;
    public boolean belowMinAllowed = false;
    public boolean aboveMaxAllowed = false;
    public String warningAboveMax = null;
    public String warningBelowMin = null;

    public final InflatedLayoutBinding binding;

    public ViewQuantity(Context context, AttributeSet attrs) {
        super(context, attrs);
        View container = LayoutInflater.from(getContext()).inflate(
                R.layout.view_quantity, this, false
        );
        addView(container);
        // missingId tracks the id about to be checked, so the exception after the nested checks
        // names the first view that was null.
        int missingId = 2131362001;
        View card = (Button) kotlinx.coroutines.y_2.d(container, 2131362001);
        if (card != null) {
            missingId = 2131362004;
            Button content = (Button) kotlinx.coroutines.y_2.d(container, 2131362004);
            if (content != null) {
                missingId = 2131362603;
                EditText input = (EditText) kotlinx.coroutines.y_2.d(container, 2131362603);
                if (input != null) {
                    missingId = 2131362946;
                    TextView label = (TextView) kotlinx.coroutines.y_2.d(container, 2131362946);
                    if (label != null) {
                        binding = new InflatedLayoutBinding((LinearLayout) container, card, content, input, label, 20);
                        card.setOnClickListener(new QuantityClickListener(this, 0));
                        ((Button) binding.content).setOnClickListener(new QuantityClickListener(this, 1));
                        // Field initialisers have run by now, so with the defaults quantity 0 lies
                        // within [0, Double.MAX_VALUE] and the text becomes "0.0".
                        if ((quantity >= min || belowMinAllowed) && (quantity <= max || aboveMaxAllowed)) {
                            binding.input.setText(String.valueOf(quantity));
                        } else {
                            binding.input.setText(String.valueOf(min));
                        }
                        binding.input.addTextChangedListener(new DispatchingTextWatcher(9, this));
                        return;
                    }
                }
            }
        }
        String resourceName = container.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Resets the text to the nearest bound when the value is out of range and not allowed; returns true if it did.
    public static boolean applyBounds(ViewQuantity view, double value) {
        double min = view.min;
        boolean corrected = true;
        // The min check comes first, and !(value >= min) is also true for NaN, so NaN is reset to
        // min unless belowMinAllowed is set. Example: min 0, max 10, value 12 and aboveMaxAllowed
        // false give the text "10.0" and a result of true.
        if (!(value >= min) && !view.belowMinAllowed) {
            view.binding.input.setText(String.valueOf(min));
        } else {
            double max = view.max;
            if (!(value <= max) && !view.aboveMaxAllowed) {
                view.binding.input.setText(String.valueOf(max));
            } else {
                corrected = false;
            }
        }
        return corrected;
    }

    /**
     * Colours and labels by the raw bounds only, ignoring the allowed flags, so an allowed
     * out-of-range value still shows its warning; NaN fails both comparisons and takes the
     * in-range branch.
     */
    public static void updateWarning(ViewQuantity view, double value) {
        if (value < view.min) {
            view.binding.input.setTextColor(Tools.getThemeColor(view.getContext(), fr.cytelix.solica.R.attr.attr_view_quantity));
            String warningBelowMin = view.warningBelowMin;
            // A null warning leaves the label as it was; only the text colour changes.
            if (warningBelowMin != null) {
                view.binding.label.setText(warningBelowMin);
                view.binding.label.setVisibility(VISIBLE);
            }
        } else if (value > view.max) {
            view.binding.input.setTextColor(Tools.getThemeColor(view.getContext(), fr.cytelix.solica.R.attr.attr_view_quantity));
            String warningAboveMax = view.warningAboveMax;
            if (warningAboveMax != null) {
                view.binding.label.setText(warningAboveMax);
                view.binding.label.setVisibility(VISIBLE);
            }
        } else {
            view.binding.label.setText("");
            view.binding.label.setVisibility(GONE);
            TextView input = view.binding.input;
            Context context = view.getContext();
            input.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131099725));
        }
    }

    public Object getExtraData() {
        return extraData;
    }

    /**
     * Parses the current text rather than returning the quantity field, so it reflects typing but
     * throws NumberFormatException for empty or non-numeric text.
     */
    public double getQuantity() {
        return Double.parseDouble(binding.input.getText().toString());
    }

    public void setAboveMaxAllowed(boolean aboveMaxAllowed) {
        this.aboveMaxAllowed = aboveMaxAllowed;
    }

    public void setBelowMinAllowed(boolean belowMinAllowed) {
        this.belowMinAllowed = belowMinAllowed;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /**
     * Changing a bound does not re-check the text already shown.
     */
    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    /**
     * Neither bounds nor flags are applied here, so out-of-range values are shown as given.
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
        if (binding.input != null) {
            binding.input.setText(String.valueOf(quantity));
        }
    }

    /**
     * INVISIBLE keeps the buttons' space, so the layout does not shift when read-only is toggled.
     */
    public void setReadOnly(boolean readOnly) {
        ((Button) binding.content).setVisibility(readOnly ? INVISIBLE : VISIBLE);
        ((Button) binding.card).setVisibility(readOnly ? INVISIBLE : VISIBLE);
        binding.input.setEnabled(!readOnly);
    }

    public void setWarningAboveMax(String warningAboveMax) {
        this.warningAboveMax = warningAboveMax;
    }

    public void setWarningBelowMin(String warningBelowMin) {
        this.warningBelowMin = warningBelowMin;
    }

}
