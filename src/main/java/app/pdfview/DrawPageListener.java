package app.pdfview;

/**
 * Marks the layout's listener drawing over a rendered page (AnnotatePdfView draws its annotations). The views find the
 * implementation through the instance they hold and cast it.
 */
public interface DrawPageListener {
}
