/*
 * Click handler that steps a ViewQuantity down by one for direction 0 and up by one for any other
 * direction, passing the result to setQuantity.
 */
package fr.cytelix.solica.utils.views;

import android.view.View;
import android.widget.EditText;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

public final class QuantityClickListener implements View.OnClickListener {


    public final int direction;
	public final ViewQuantity viewQuantity;
	

	public QuantityClickListener(ViewQuantity viewQuantity, int direction) {
		super();

		this.direction = direction;
		this.viewQuantity = viewQuantity;
	}

	@Override
	public void onClick(View v) {

        switch (direction) {
            case 0: {

                try {
                    // Reading the field first picks up a value typed by hand. If the text cannot
                    // be parsed, the error is logged and the last stored quantity is stepped
                    // instead, so 4 with text "abc" and direction 0 gives 3.
                    viewQuantity.quantity = Double.parseDouble(((EditText) viewQuantity.binding.quantityEdit).getText().toString());
                } catch (Exception e) {
                    ErrorLogger.logError(AnalyticsTracker.Companion, e);
                }

                viewQuantity.setQuantity(viewQuantity.quantity - 1);
                break;
            }

            default: {
                try {
                    viewQuantity.quantity = Double.parseDouble(((EditText) viewQuantity.binding.quantityEdit).getText().toString());
                } catch (Exception e) {
                    ErrorLogger.logError(AnalyticsTracker.Companion, e);
                }

                viewQuantity.setQuantity(viewQuantity.quantity + 1);
                break;
            }
        }
	}
}
