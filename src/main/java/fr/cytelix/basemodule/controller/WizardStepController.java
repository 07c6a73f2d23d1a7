/*
 * Moves a step wizard on when the user confirms. Nothing happens unless busy is true. It saves the
 * host fragment's step first, then checks the step at selectedTypePosition. Ordinal 0 shows the
 * next step (position 2 leads to showStep(3)), ordinal 1 finishes, and other ordinals do nothing.
 */
package fr.cytelix.basemodule.controller;

import androidx.fragment.app.Fragment;

public final class WizardStepController {

    public final BaseStepsActivity wizard;
    public final Fragment host;

    public WizardStepController(BaseStepsActivity wizard, Fragment host) {
        this.wizard = wizard;
        this.host = host;
    }

    public final void onConfirmed(boolean busy) {
        if (!busy)
            return;

        int selectedTypePosition = wizard.selectedTypePosition;

        wizard.saveStep(host);
        int ordinal = wizard.checkStep(wizard.selectedTypePosition, host).ordinal();
        if (ordinal == 0) {
            wizard.showStep(wizard.selectedTypePosition + 1);
        } else if (ordinal == 1) {
            wizard.finishSteps();
        }
    }
}
