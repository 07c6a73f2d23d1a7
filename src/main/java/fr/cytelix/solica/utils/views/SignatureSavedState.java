/*
 * Holds a draw JSON string and a file path alongside the superclass view state.
 */
package fr.cytelix.solica.utils.views;

import android.os.Parcelable;

public final class SignatureSavedState extends androidx.customview.view.AbsSavedState {

    public SignatureSavedState(Parcelable superState) {
        super(superState);
    }

    public String drawJson;
    public String filePath;

}
