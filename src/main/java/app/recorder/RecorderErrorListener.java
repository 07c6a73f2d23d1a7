/*
 * Reacts to MediaRecorder errors for the recording service by telling its attached audio screen
 * that recording failed and then stopping the recording.
 */
package app.recorder;

import android.media.MediaRecorder;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.service.RecordSoundService;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
   public final RecordSoundService service;

   public RecorderErrorListener(RecordSoundService service) {
      this.service = service;
   }

   @Override
   public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
      // 1: unknown error, 100: media server died
      if (what == 1 || what == 100) {
         // Any other error code is ignored.
         RecordSoundService service = this.service;
         Dealer callback = service.audioActivity;
         // With no attached activity, nothing happens at all, and the recording is not stopped
         // either. When there is one, the activity is notified before stopRecording runs.
         if (callback != null) {
            new Exception("server died");
            ((AudioRecordActivity) callback).onRecordingFailed();
            service.stopRecording();
         }
      }
   }
}
