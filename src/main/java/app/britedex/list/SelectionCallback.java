/*
 * Callback with two events: a cleared state and a toggle carrying a flag.
 */
package app.britedex.list;

public interface SelectionCallback
{
    public abstract void onCleared();

    public abstract void onToggled(boolean active);
}
