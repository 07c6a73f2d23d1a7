/*
 * Holds the given layout as the single target of both callback interfaces it implements.
 */
package app.pdfview;

public final class ListenerBinder implements PageEventSink, ViewTapCallback {
    public final PdfViewLayout listener;

    public ListenerBinder(PdfViewLayout listener) {
        this.listener = listener;
    }
}
