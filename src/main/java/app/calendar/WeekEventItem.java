/*
 * Pairs an intervention with its calendar label; buildEvents never leaves label null.
 */
package app.calendar;

import fr.cytelix.solica.model.Intervention;

public final class WeekEventItem {
    public Intervention intervention;
    public String label;
}
