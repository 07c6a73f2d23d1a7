/*
 * Static table sized to the SignType constants that maps ordinal 1 to case 1 and ordinal 0 to case
 * 2. Every other slot stays 0.
 */
package fr.cytelix.fluidtech.activity;

import fr.cytelix.fluidtech.model.FluidBritedexSign;

public abstract class SignTypeSwitchMap {
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedexSign$SignType;

    static {
        int[] signTypes = new int[FluidBritedexSign.SignType.values().length];
        try {
            signTypes[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            signTypes[0] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedexSign$SignType = signTypes;
    }
}
