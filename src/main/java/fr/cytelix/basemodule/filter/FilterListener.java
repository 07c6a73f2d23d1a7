/*
 * Callback that receives the value picked in a filter editor.
 */
package fr.cytelix.basemodule.filter;

public interface FilterListener {

    void onSelected(FilterValue value);

}
