/*
 * Holds lookup arrays indexed by enum ordinal, and each entry gives the case number a switch
 * should take, with 0 meaning no listed case.
 */
package fr.cytelix.fluidtech.model;

/** Ordinal-to-case tables used by switches over the fluid enums. */
public abstract class FluidSwitchMaps {
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidType;
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$BritedexFluidType;

    static {
        // Sized to all eight FluidType constants, but only ordinals 1 to 4 (HCFC, HFC, PFC, HFO)
        // get cases 1 to 4, so CFC, HC, HFC_HFO and CI stay 0.
        int[] fluidTypeCases = new int[FluidType.values().length];
        try {
            fluidTypeCases[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            fluidTypeCases[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            fluidTypeCases[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            fluidTypeCases[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidType = fluidTypeCases;
        // Ordinals 0, 1 and 2 of BritedexFluidType map to cases 1, 2 and 3.
        int[] britedexTypeCases = new int[FluidBritedex.BritedexFluidType.values().length];
        try {
            britedexTypeCases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            britedexTypeCases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            britedexTypeCases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$BritedexFluidType = britedexTypeCases;
    }
}
