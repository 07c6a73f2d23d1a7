/*
 * Abstract conversion from a DateInputLayout to a long value, implemented by subclasses.
 */
package fr.cytelix.solica.utils.views;

public abstract class DateMillisProvider {

    public abstract long toMillis(DateInputLayout dateInputLayout);

}
