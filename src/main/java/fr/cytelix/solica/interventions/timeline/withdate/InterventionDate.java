/*
 * Groups the interventions under one date, with a flag for the no-date group; all three fields are
 * set once in the constructor.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

import fr.cytelix.solica.model.InterventionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class InterventionDate {

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    public final Date date;
    public final List<InterventionInfo> items;
    public final boolean withoutDate;

    public InterventionDate(Date date, ArrayList<InterventionInfo> items, boolean withoutDate) {
        this.date = date;
        // The caller's list is stored as given, not copied.
        this.items = items;
        this.withoutDate = withoutDate;
    }
}
