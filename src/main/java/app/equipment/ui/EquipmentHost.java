package app.equipment.ui;

/**
 * A screen (activity or parent fragment) that hosts the equipment detail; the detail finishes it
 * when the equipment shown no longer exists.
 */
public interface EquipmentHost {
}
