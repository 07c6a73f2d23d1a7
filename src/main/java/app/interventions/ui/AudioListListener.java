package app.interventions.ui;

/** What the audio list reports its clicks to: the audio step showing it. */
public interface AudioListListener {

    /** The list of audios changed. */
    void onListChanged();
}
