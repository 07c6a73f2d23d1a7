/*
 * Contract for one filter: its label, an editor opened from FiltersActivity that reports through
 * FilterListener, reset, and choice and removal flags.
 */
package fr.cytelix.basemodule.filter;

import android.content.Context;

public interface FilterDefinition {

    String getLabel(Context context);
    void openEditor(FiltersActivity activity, FilterValue value, FilterListener listener);
    void reset(Context context);
    boolean isSingleChoice();
    boolean isRemovable();

}
