/*
 * Touch listener that ignores which layout was touched and launches the fragment's
 * pickEntityLauncher with a null input.
 */
package app.intervention.form;

import fr.cytelix.solica.utils.views.TouchLayoutListener;
import fr.cytelix.solica.utils.views.TouchTextInputLayout;

public final class TypeClearListener implements TouchLayoutListener {
	public final InterventionFormFragment fragment;

	public TypeClearListener(InterventionFormFragment interventionFormFragment) {
		this.fragment = interventionFormFragment;
	}

	@Override
	public final void onLayoutTouched(TouchTextInputLayout touchTextInputLayout) {
		this.fragment.pickEntityLauncher.launch(null);
	}
}
