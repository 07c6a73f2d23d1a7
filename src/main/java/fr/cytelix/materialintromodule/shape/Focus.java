/*
 * Three focus extents, with ordinals running from MINIMUM (0) to ALL (2).
 */
package fr.cytelix.materialintromodule.shape;

public enum Focus {

    MINIMUM,

    NORMAL,

    ALL

}
