/*
 * Fills a contact group header. It shows the name, a coloured initial badge and an optional
 * position line, and shows an expand arrow whose rotation follows the expanded flag.
 */
package app.contact;

import android.view.View;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import app.ui.binding.CardStatsBinding;

import fr.cytelix.solica.model.Contact;

import androidx.core.content.ContextCompat;

public abstract class GroupViewBinder {
    public static void bindGroupHeader(CardStatsBinding cardStatsBinding, Contact contact, boolean z) {
        int colorFilter;
        cardStatsBinding.nameView.setText(contact.fullname);
        Context context = cardStatsBinding.card.getContext();
        if (!TextUtils.isEmpty(contact.fullname)) {
            char upperCase = Character.toUpperCase(contact.fullname.charAt(0));
            cardStatsBinding.initialView.setText(String.valueOf(upperCase));
            int[] intArray = context.getResources().getIntArray(2130903044);
            // The colour is chosen by the letter's offset from 'A'. For example, 'C' gives 2 and
            // picks intArray[2]. A digit such as '1' gives 49 - 65 = -16 and falls back to
            // intArray[0], so the array must not be empty.
            int i = upperCase - 'A';
            if (intArray.length <= i || i < 0) {
                colorFilter = intArray[0];
            } else {
                colorFilter = intArray[i];
            }
            cardStatsBinding.nameView.setText(contact.fullname);
        } else {
            // With a null or empty name, the badge shows "?", uses a fixed colour and shows a
            // placeholder name.
            cardStatsBinding.initialView.setText("?");
            colorFilter = ContextCompat.getColor(context, 2131100135);
            cardStatsBinding.nameView.setText(2131822002);
        }
        Drawable drawable = ContextCompat.getDrawable(context, 2131230821);
        if (drawable == null) {
            cardStatsBinding.initialView.setBackground(null);
        } else {
            // API 29 and later take a BlendModeColorFilter; older versions use the PorterDuff
            // overload. SRC_ATOP tints only the badge shape's opaque pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(colorFilter, BlendMode.SRC_ATOP));
            } else {
                drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            }
            cardStatsBinding.initialView.setBackground(drawable);
        }
        if (!TextUtils.isEmpty(contact.position)) {
            cardStatsBinding.positionView.setVisibility(View.VISIBLE);
            cardStatsBinding.positionView.setText(cardStatsBinding.card.getContext().getResources().getString(2131820915) + " " + contact.position);
        } else {
            cardStatsBinding.positionView.setVisibility(View.GONE);
        }
        // The arrow shows only when there are children; it is flipped 180 degrees when expanded.
        // INVISIBLE keeps its space when there are none.
        if (contact.contactFields != null && contact.contactFields.size() > 0) {
            cardStatsBinding.expandIcon.setVisibility(View.VISIBLE);
            if (z) {
                cardStatsBinding.expandIcon.setRotation(180.0f);
            } else {
                cardStatsBinding.expandIcon.setRotation(0.0f);
            }
        } else {
            cardStatsBinding.expandIcon.setVisibility(View.INVISIBLE);
        }
    }
}
