/*
 * Builds an ordered list of string arguments: the user id, the PLANNED status value, then the
 * start and end dates, each converted by q0_2.c, in the fixed order start, start, end, end, start,
 * end. The values are positional, so reordering the add calls changes which value lands in each
 * slot.
 */
package fr.cytelix.solica.model.dao;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import fr.cytelix.solica.model.Intervention;

import java.util.ArrayList;
import java.util.Date;

class InterventionDao$1 extends ArrayList<String> {
    final /* synthetic */ Date val$startDate;
    final /* synthetic */ Date val$endDate;
    final /* synthetic */ Long val$userId;

    InterventionDao$1(Long l, Date date, Date date2) {
        this.val$userId = l;
        this.val$startDate = date;
        this.val$endDate = date2;
        // String.valueOf turns a null user id into the text "null" rather than throwing.
        add(String.valueOf(l));
        add(Intervention.Status.PLANNED.getValue());
        add(q0_2.c(date));
        add(q0_2.c(date));
        add(q0_2.c(date2));
        add(q0_2.c(date2));
        add(q0_2.c(date));
        add(q0_2.c(date2));
    }
}
