package app.state;

/**
 * Where a background download stands, as the sync workers report it to the screens: state 0 done,
 * 1 running, 2 failed (with an optional message to show).
 */
public class LoadState {
    public int state;
    public String message;
}
