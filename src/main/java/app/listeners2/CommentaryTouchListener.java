/*
 * Touch listener that gives every touch event to the commentary view so it can show its
 * suggestions dialog, without consuming the event.
 */
package app.listeners2;

import android.view.MotionEvent;
import android.view.View;

import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView;

public final class CommentaryTouchListener implements android.view.View.OnTouchListener {
   public final int index;
   public final CommentaryComponentView target;

   public CommentaryTouchListener(CommentaryComponentView target, int index) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent motionEvent) {
      int index = this.index;
      this.target.showSuggestionsDialog(motionEvent);
      // Returning false lets the view's normal touch handling run too.
      return false;
   }
}
