package recorder;

/** Told of the recording service's events: the audio recording screen. */
public interface RecordingListener extends app.recorder.Dealer {
}
