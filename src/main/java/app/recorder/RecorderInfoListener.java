/*
 * Routes MediaRecorder info events to the recording service's attached audio screen. A
 * maximum-duration event and a failure event each notify that screen and then stop the recording.
 */
package app.recorder;

import android.media.MediaRecorder;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.service.RecordSoundService;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
   public final RecordSoundService service;

   /**
    * The tag argument is accepted but not stored or used.
    */
   public RecorderInfoListener(RecordSoundService service, String tag) {
      this.service = service;
   }

   @Override
   public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
      RecordSoundService service = this.service;
      // 1 and 100 signal a recorder failure, 800 the maximum duration being reached
      if (what != 1 && what != 100) {
         if (what != 800) {
            // Every other info code returns without any effect.
            return;
         }
         Dealer callback = service.audioActivity;
         // The screen is told that the maximum was reached before stopRecording runs. If no
         // activity is attached, the recording keeps going.
         if (callback != null) {
            ((AudioRecordActivity) callback).onMaxDurationReached();
            service.stopRecording();
         }
      } else {
         Dealer callback = service.audioActivity;
         // The failure path mirrors the error listener: onRecordingFailed is called, then
         // stopRecording, and only when an activity is attached.
         if (callback != null) {
            new Exception("server died");
            ((AudioRecordActivity) callback).onRecordingFailed();
            service.stopRecording();
         }
      }
   }
}
