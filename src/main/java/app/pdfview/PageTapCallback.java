package app.pdfview;

/**
 * Marks the layout's single-tap listener on a page (AnnotatePdfView adds a point or opens the tapped one). The views find the
 * implementation through the instance they hold and cast it.
 */
public interface PageTapCallback {
}
