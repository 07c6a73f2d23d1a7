/*
 * Switches the drawing view to clip-art mode, then opens the clip-art picker as a fragment over
 * the drawing activity, with a back-stack entry so that Back removes it.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class ClipArtToolClickListener implements View.OnClickListener
{
    public final DrawingFragment fragment;

    public ClipArtToolClickListener(DrawingFragment f)
    {
        this.fragment = f;
    }

    @Override
    public void onClick(View v)
    {
        fragment.binding.drawingView.setShapeType(DrawingView.ShapeType.CLIPART);
        fragment.binding.drawingView.setDragAndDrop(false);
        fragment.binding.drawingView.deselectAll();
        fragment.binding.drawingView.invalidate();
        // Unlike the other tool listeners, this one marks no button as selected.
        fragment.deselectAllTools();
        // The fragment's callback must be a DrawingActivity, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (DrawingActivity) fragment.callback;
        ClipArtFragment clipArtSelection = new ClipArtFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(2131362268, clipArtSelection, "ClipArtSelectionFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
