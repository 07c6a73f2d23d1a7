/*
 * Holds one LinkEquipmentsActivity reference, fixed at construction.
 */
package app.intervention.form;

import fr.cytelix.solica.interventions.LinkEquipmentsActivity;

public final class LinkEquipmentsContext {

    public final LinkEquipmentsActivity activity;

    public LinkEquipmentsContext(LinkEquipmentsActivity activity) {
        this.activity = activity;
    }
}
