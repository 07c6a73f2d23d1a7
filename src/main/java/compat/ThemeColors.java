package compat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The app's colour and context helpers: the AndroidX ContextCompat helpers (colours, system
 * services, permissions, main executor) plus theme-attribute colours and a few text helpers.
 */
public class ThemeColors extends ContextCompat {

    /** The lock the ContextCompat callers take before reading a colour. */
    public static final Object lock = new Object();
    public static final Object SHARED = lock;

    protected ThemeColors() {
    }

    /** A colour from a colour resource, or from a theme attribute when the id names one. */
    public static int resolveColor(@NonNull Context context, int colorOrAttrId) {
        if ("attr".equals(context.getResources().getResourceTypeName(colorOrAttrId))) {
            return getThemeColor(context, colorOrAttrId);
        }
        return ContextCompat.getColor(context, colorOrAttrId);
    }

    /** The colour the context's theme gives the attribute (a colour value or a colour resource). */
    public static int getThemeColor(@NonNull Context context, @AttrRes int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    /** The permission check of ContextCompat, under the name some callers use. */
    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The parts on separate lines, keeping their spans. */
    public static CharSequence joinSpanned(List<? extends CharSequence> parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(parts.get(i));
        }
        return builder;
    }

    /** The singular string for a count of 1 (or less), the plural string otherwise. */
    public static String getCustomQuantityString(@NonNull Context context, @StringRes int singularId,
            @StringRes int pluralId, int count) {
        return context.getString(count <= 1 ? singularId : pluralId);
    }

    /** The text with its first letter upper-cased (device locale). */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
