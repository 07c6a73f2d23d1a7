/*
 * Declares a boxed, possibly null, Long id plus filling Android ContentValues.
 */
package app.badge;

import android.content.ContentValues;

public interface IdentifiedRecord {
    Long getId();

    void setId(Long id);

    void fillContentValues(ContentValues values);
}
