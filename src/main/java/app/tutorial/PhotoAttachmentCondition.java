package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

/**
 * Steps of the photo list tutorial, with the skip guard: mode 0 needs a photo in the list (the
 * step's view, a RecyclerView), modes 1 and 2 need the step's view (the add button, the remove
 * button) visible.
 */
public final class PhotoAttachmentCondition extends TutorialNotSkippedCondition {
   public final u_2 owner;
   public final int mode;

   public PhotoAttachmentCondition(u_2 owner, Activity activity, ShowcaseConfig step, int mode) {
      super(activity, step);
      this.owner = owner;
      this.mode = mode;
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      if (!super.isSatisfied(stepsBuilder)) {
         return false;
      }
      View view = step.view != null ? step.view : ((Activity) context).findViewById(step.viewId);
      if (view == null) {
         return false;
      }
      if (mode == 0) {
         RecyclerView.Adapter<?> adapter = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() : null;
         return adapter != null && adapter.getItemCount() > 0;
      }
      return view.getVisibility() == View.VISIBLE;
   }
}
