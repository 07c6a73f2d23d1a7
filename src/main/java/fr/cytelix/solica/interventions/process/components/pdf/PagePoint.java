/*
 * Immutable point on a numbered page, with a timestamp, an optional label and a flag that
 * getSelected reports. toJson writes the coordinates, page and timestamp, and adds the label only
 * when it is non-null. It never writes the flag, so selection is not part of the serialized form.
 */
package fr.cytelix.solica.interventions.process.components.pdf;

import pages.PageItem;
import serialization.JsonConvertible;

public final class PagePoint implements JsonConvertible, PageItem {
    public final double x;
    public final double y;
    public final int page;
    public final int timestamp;
    public final String label;
    public final boolean flagged;

    public PagePoint(double x, double y, int page, int timestamp, String label, boolean flagged) {
        this.x = x;
        this.y = y;
        this.page = page;
        this.timestamp = timestamp;
        this.label = label;
        this.flagged = flagged;
    }

    /** The flagged point is the one selected on its page. */
    @Override
    public boolean getSelected() {
        return flagged;
    }

    @Override
    public com.google.gson.JsonObject toJson() {
        com.google.gson.JsonObject jObj = new com.google.gson.JsonObject();
        jObj.addProperty("x", x);
        jObj.addProperty("y", y);
        jObj.addProperty("page", page);
        jObj.addProperty("timestamp", timestamp);
        if(label != null) {
            jObj.addProperty("label", label);
        }
        return jObj;
    }
}
