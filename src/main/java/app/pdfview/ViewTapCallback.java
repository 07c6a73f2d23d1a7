package app.pdfview;

/**
 * Marks what the zoomable page view calls back on a single tap (ListenerBinder, forwarding to its layout). The views find the
 * implementation through the instance they hold and cast it.
 */
public interface ViewTapCallback {
}
