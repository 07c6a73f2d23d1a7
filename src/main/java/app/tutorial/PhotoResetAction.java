package app.tutorial;

import androidx.work.u_2;

import app.showcase.Condition;

/**
 * Lets a tutorial go on: as the photo list's add-button click action (mode 0) it moves to the next
 * step without opening the picker; as the rating tutorial's group condition (mode 1) it holds.
 */
public final class PhotoResetAction implements Condition {
   public final u_2 owner;
   public final int mode;

   public PhotoResetAction(u_2 owner, int mode) {
      this.owner = owner;
      this.mode = mode;
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      return true;
   }
}
