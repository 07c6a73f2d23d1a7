package app.pdfview;

/**
 * Marks what PdfPageView calls back after drawing a page (ListenerBinder, forwarding to its layout). The views find the
 * implementation through the instance they hold and cast it.
 */
public interface PageEventSink {
}
