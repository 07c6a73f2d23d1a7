package app.wrapper;

import app.ui.PickerFactory;

/**
 * Loading this class runs the static block once, before any instance exists.
 */
public final class CommentaryHolder {
   public static final int DEFAULT_VALUE = 0;
   public final Holder wrapped;

   static {
      // The instance is discarded; only its construction side effects matter
      new PickerFactory(29);
   }

   public CommentaryHolder(Holder wrapped) {
      this.wrapped = wrapped;
   }
}
