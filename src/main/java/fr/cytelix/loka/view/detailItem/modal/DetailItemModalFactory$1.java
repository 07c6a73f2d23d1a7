/*
 * Fills a fixed map from input-kind keys to InputType flag values in its instance initializer;
 * DetailItemModalFactory keeps one instance as INPUT_TYPES.
 */
package fr.cytelix.loka.view.detailItem.modal;

import android.text.InputType;

import java.util.HashMap;

// Map for input types
class DetailItemModalFactory$1 extends HashMap<String, Integer>
{
    {
        put("phone", InputType.TYPE_CLASS_PHONE);
        put("email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        put("number", InputType.TYPE_CLASS_PHONE);
        // The two flags are ORed, so one value carries both the text class and the multi-line
        // flag.
        put("simple", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
