package filter;

/** Receives the value picked or typed in a detail item's dialog. */
public interface DialogResultListener {
    void setValue(Object value);
}
