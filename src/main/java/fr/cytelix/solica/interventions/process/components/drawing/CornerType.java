/*
 * Names the four rectangle corners a resize can act on, plus UNDEFINED, each with an int code.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

enum CornerType {
    UNDEFINED(-1),
    TOP_LEFT(0),
    TOP_RIGHT(1),
    BOTTOM_LEFT(2),
    BOTTOM_RIGHT(3),
    ;

    private final int value;

    CornerType(int value) {
        this.value = value;
    }

}
