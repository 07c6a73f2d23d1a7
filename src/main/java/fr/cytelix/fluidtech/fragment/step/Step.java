/*
 * Nine ordered constants naming form steps, from EQUIPMENT_DATA to OWNER_SIGN.
 */
package fr.cytelix.fluidtech.fragment.step;

public enum Step {
    EQUIPMENT_DATA,
    INTERVENTION_TYPE,
    FREQUENCY,
    LEAKS,
    MANIPULATION,
    ADR_RID,
    OBSERVATION,
    OPERATOR_SIGN,
    OWNER_SIGN
}
