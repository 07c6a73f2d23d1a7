/*
 * Wraps an AnnotationFragment as an AnnotationHost and keeps it in a final field.
 */
package fr.cytelix.solica.interventions.process.components.pdf;

import app.pdfview.AnnotationHost;

public final class ComponentHolder implements AnnotationHost {
    public final AnnotationFragment target;

    public ComponentHolder(AnnotationFragment target) {
        this.target = target;
    }
}
