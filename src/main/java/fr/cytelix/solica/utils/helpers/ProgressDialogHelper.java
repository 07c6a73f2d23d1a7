package fr.cytelix.solica.utils.helpers;

import androidx.appcompat.app.AlertDialog;

import app.ui.binding.ProgressBinding;
import app.ui.binding.ProgressDetailBinding;

import androidx.viewbinding.ViewBinding;

import java.util.Arrays;
import java.util.Locale;

/**
 * Only the two known binding types are updated; any other progress view is left untouched.
 */
public final class ProgressDialogHelper {
    /**
     * La boite de dialogue de progression
     */
    public final AlertDialog dialog;
    /**
     * Progress view
     */
    public final ViewBinding progress;
    /**
     * is percent format (rather then 3/6)
     */
    public final boolean percent;

    /**
     * initialise la boîte de dialogue
     *
     * @param dialog
     */
    public ProgressDialogHelper(AlertDialog dialog, ViewBinding progress, boolean percent) {
        this.dialog = dialog;
        this.progress = progress;

        this.percent = percent;
    }

    /**
     * Si la boîte de dialogue est en cours d'affichage, permet de l'annuler
     */
    public final void dismiss() {
        dialog.dismiss();
    }

    /**
     * Permet de modifier la valeur de la progression
     *
     * @param value
     */
    public final void updateProgress(int value) {

        // The plain binding has no text, so only the bar moves.
        if (progress instanceof ProgressBinding) {
            ((ProgressBinding) progress).progressBar.setProgress(value);
            return;
        }

        // In percent mode the division is done in double before truncating, so value 3 of max 6
        // shows "50%"; otherwise it shows "3 / 6".
        if (progress instanceof ProgressDetailBinding) {
            ((ProgressDetailBinding) progress).progressBar.setProgress(value);
            ((ProgressDetailBinding) progress).progressText.setText(percent ?
                    String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{(int) (value * 100.0 / ((ProgressDetailBinding) progress).progressBar.getMax())}, 1)) :
                    String.format(Locale.getDefault(), "%d / %d", Arrays.copyOf(new Object[]{value, ((ProgressDetailBinding) progress).progressBar.getMax()}, 2)));
            return;
        }

    }
}
