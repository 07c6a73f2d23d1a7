package app.pdfview;

/**
 * Marks the owner told when the annotations of an AnnotatePdfView change (ComponentHolder, for the annotation step). The views find the
 * implementation through the instance they hold and cast it.
 */
public interface AnnotationHost {
}
