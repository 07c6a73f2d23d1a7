package app.recorder;

/**
 * The screen the sound recording service reports to (RecordSoundService.audioActivity): the
 * elapsed time while recording, the end of the recording and its failures.
 */
public interface Dealer {

    /** The recorder hit its maximum duration; the service stops right after. */
    void onMaxDurationReached();

    /** The recording was stopped and its file is complete. */
    void onStopRecording();

    /** The recorder failed; the service stops right after. */
    void onRecordingFailed();

    /** Time recorded so far, in milliseconds. */
    void showElapsedTime(long millis);
}
