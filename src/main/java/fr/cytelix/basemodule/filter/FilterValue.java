/*
 * Serializable filter value giving display text, raw value and its filter class.
 */
package fr.cytelix.basemodule.filter;

import android.content.Context;

import java.io.Serializable;

public interface FilterValue extends Serializable {

    String getDisplayValue(Context context);
    Object getValue();
    Class getFilterClass();

}
