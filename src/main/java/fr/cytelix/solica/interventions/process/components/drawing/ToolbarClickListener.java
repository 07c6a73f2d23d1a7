/*
 * Handles the drawing component screen's two toolbar actions, choosing between them by the action
 * id fixed at construction.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

import app.timeline.cluster.ActionRunnable;

import fr.cytelix.solica.utils.views.SignatureComponentView;

public final class ToolbarClickListener implements View.OnClickListener
{
    public final int actionId;
    public final DrawingComponentActivity activity;

    public ToolbarClickListener(DrawingComponentActivity activity, final int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (actionId)
        {
            // Id 0 saves the result, then closes the screen; saveResult runs while the activity is
            // still open.
            case 0:
                activity.saveResult();
                activity.finish();
                break;
            // Any other id asks for confirmation before clearing, passing the activity inside an
            // ActionRunnable.
            default:
                SignatureComponentView.showClearConfirmation(v.getContext(), new ActionRunnable(12, activity));
                break;
        }
    }
}
