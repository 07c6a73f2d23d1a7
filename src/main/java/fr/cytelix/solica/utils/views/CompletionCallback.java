/*
 * Callback for finished work; implementations only supply onComplete.
 */
package fr.cytelix.solica.utils.views;

public interface CompletionCallback {
    void onComplete();

    /** Same as onComplete(). */
    default void complete() {
        onComplete();
    }
}
