/*
 * Lists fluid families, each with a display code; every code matches its constant's name except
 * HFC_HFO, whose code is HFC/HFO.
 */
package fr.cytelix.fluidtech.model;

public enum FluidType {
    CFC("CFC"),
    HCFC("HCFC"),
    HFC("HFC"),
    PFC("PFC"),
    HFO("HFO"),
    HC("HC"),
    HFC_HFO("HFC/HFO"),
    CI("CI");

    private final String code;

    private FluidType(String str) {
        this.code = str;
    }

    public final String getCode() {
        return this.code;
    }
}
