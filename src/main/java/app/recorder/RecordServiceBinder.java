package app.recorder;

import android.os.Binder;

import fr.cytelix.solica.service.RecordSoundService;

/**
 * Binder that carries a reference to the recording service, which any holder of this binder can
 * read directly.
 */
public final class RecordServiceBinder extends Binder {
   public final RecordSoundService service;

   public RecordServiceBinder(RecordSoundService service) {
      super();
      this.service = service;
   }
}
