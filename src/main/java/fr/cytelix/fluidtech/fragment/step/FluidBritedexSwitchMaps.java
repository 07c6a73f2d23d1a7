/*
 * Three static int tables are built once at class load, each sized to the number of constants in
 * its FluidBritedex enum and indexed by ordinal. Each slot holds the case number that a switch
 * over that enum can use. Any slot not written stays 0. Each write sits in its own try block, so a
 * NoSuchFieldError skips only that one assignment and the rest still run.
 */
package fr.cytelix.fluidtech.fragment.step;

import fr.cytelix.fluidtech.model.FluidBritedex;

public abstract class FluidBritedexSwitchMaps {
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$QtyInEquipment;
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$MinControlInterval;
    public static final int[] $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$BritedexFluidType;

    static {
        // Ordinals 0 to 8 map to cases 1 to 9, so case equals ordinal plus one. A tenth constant
        // would read 0.
        int[] qtyInEquipment = new int[FluidBritedex.QtyInEquipment.values().length];
        try {
            qtyInEquipment[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            qtyInEquipment[8] = 9;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$QtyInEquipment = qtyInEquipment;
        // Ordinals 1, 2 and 3 keep their own numbers as cases. Ordinal 0 is written last and takes
        // case 4, so the first constant is handled by the last case.
        int[] minControlInterval = new int[FluidBritedex.MinControlInterval.values().length];
        try {
            minControlInterval[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            minControlInterval[2] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            minControlInterval[3] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            minControlInterval[0] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$MinControlInterval = minControlInterval;
        // Ordinals 0 to 2 map to cases 1 to 3.
        int[] britedexFluidType = new int[FluidBritedex.BritedexFluidType.values().length];
        try {
            britedexFluidType[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            britedexFluidType[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            britedexFluidType[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$fr$cytelix$fluidtech$model$FluidBritedex$BritedexFluidType = britedexFluidType;
    }
}
