package events;

/** The event channels of the FLUIDTECH screens (containers, detectors, CERFA forms and their syncs). */
public final class FluidtechEvents {

    public static final EventChannel containers = new EventChannel();
    public static final EventChannel detectors = new EventChannel();
    public static final EventChannel detectorsSync = new EventChannel();
    public static final EventChannel cerfas = new EventChannel();
    public static final EventChannel cerfasSync = new EventChannel();

    private FluidtechEvents() {
    }
}
