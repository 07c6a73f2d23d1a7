/*
 * Callback receiving a setting view and the index chosen in it.
 */
package fr.cytelix.solica.settings;

import app.ui.RecordCardBinder;

public interface ChoiceListener {
    void onChoiceSelected(RecordCardBinder host2, int selectedIndex);
}
