/*
 * Orders SoliboxIntervention objects by creation date, due date or priority, ascending or
 * descending, by handing the chosen key to a supplied delegate comparator. kind picks the key; the
 * descending variants only swap the arguments.
 */
package fr.cytelix.solica.model;

import com.google.android.gms.internal.mlkit_vision_barcode.N3_2;

import fr.cytelix.solica.interventions.InterventionPriority;

import helpers.DividerFactory;

import java.util.Comparator;

public final class InterventionComparator implements Comparator<SoliboxIntervention> {

    public static final int BY_DATE = 0;
    public static final int BY_DUE_DATE = 1;
    public static final int BY_PRIORITY = 2;
    public static final int BY_DATE_DESC = 3;
    public static final int BY_DUE_DATE_DESC = 4;

    public final int kind;
    /**
     * Raw comparator that receives Dates, Integers or whole interventions depending on kind, so it
     * must accept that type and any nulls the getters return.
     */
    public final Comparator delegate;

    public InterventionComparator(Comparator delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public int compare(SoliboxIntervention i1, SoliboxIntervention i2) {
        switch (kind) {
            case BY_DATE:
                return delegate.compare(i1.getCreatedAt(), i2.getCreatedAt());
            case BY_DATE_DESC:
                return delegate.compare(i2.getCreatedAt(), i1.getCreatedAt());
            case BY_DUE_DATE:
                return delegate.compare(i1.getDueDate(), i2.getDueDate());
            case BY_DUE_DATE_DESC:
                return delegate.compare(i2.getDueDate(), i1.getDueDate());
            case BY_PRIORITY:
                // A missing priority key, or one that findPriority does not match, becomes a null
                // order, which the delegate then has to handle.
                InterventionPriority priority1 = null;
                String key1 = i1.getPriority();
                if (key1 != null) {
                    priority1 = DividerFactory.findPriority(key1);
                }
                Integer p1 = priority1 !=null ? priority1.getOrder() : null;
                InterventionPriority priority2 = null;
                String key2 = i2.getPriority();
                if (key2 != null) {
                    priority2 = DividerFactory.findPriority(key2);
                }
                Integer p2 = priority2 !=null ? priority2.getOrder() : null;

                return delegate.compare(p1, p2);
            // Any other kind value compares whole interventions with the delegate and passes ties
            // to N3_2.c with both creation dates.
            default:
                int result = delegate.compare(i1, i2);
                if (result == 0) {
                    return N3_2.c(i1.getCreatedAt(), i2.getCreatedAt());
                }
                return result;
        }
    }
}
