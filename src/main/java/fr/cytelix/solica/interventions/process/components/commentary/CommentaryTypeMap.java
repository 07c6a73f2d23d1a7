/*
 * Maps input-style keywords to Android InputType flags for commentary fields. "phone" and "number"
 * both give the phone keypad, "email" gives email text, and "simple" gives multi-line text.
 */
package fr.cytelix.solica.interventions.process.components.commentary;

import android.text.InputType;

import java.util.HashMap;

class CommentaryTypeMap extends HashMap<String, Integer> {

    CommentaryTypeMap() {
        put("phone", InputType.TYPE_CLASS_PHONE);
        put("email", InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        put("number", InputType.TYPE_CLASS_PHONE);
        put("simple", InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
