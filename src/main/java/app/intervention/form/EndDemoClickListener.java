/*
 * Handles clicks for two buttons of EndDemoActivity: mode 0 calls onContactUsButtonClick, and any
 * other mode calls onOkButtonClick.
 */
package app.intervention.form;

import android.view.View;

import fr.cytelix.solica.interventions.EndDemoActivity;

public final class EndDemoClickListener implements View.OnClickListener {
	public final int mode;
	public final EndDemoActivity activity;

	public EndDemoClickListener(EndDemoActivity endDemoActivity, int i) {
		this.mode = i;
		this.activity = endDemoActivity;
	}

	@Override
	public final void onClick(View view) {
		int i = this.mode;
		EndDemoActivity endDemoActivity = this.activity;
		switch (i) {
			case 0:
				endDemoActivity.onContactUsButtonClick(view);
				return;
			default:
				endDemoActivity.onOkButtonClick(view);
				return;
		}
	}
}
