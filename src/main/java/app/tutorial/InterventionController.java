package app.tutorial;

/**
 * A screen of the intervention process that can show its tutorial (the showcase of its controls).
 * By default a step has none.
 */
public interface InterventionController {

    /** Builds and shows the screen's tutorial steps. */
    default void openSteps() {
    }
}
