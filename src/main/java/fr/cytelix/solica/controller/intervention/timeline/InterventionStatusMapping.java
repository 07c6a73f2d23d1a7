/*
 * Lookup table turning an Intervention.Status ordinal into a case number from 1 to 10 for switch
 * statements over that enum.
 */
package fr.cytelix.solica.controller.intervention.timeline;

import fr.cytelix.solica.model.Intervention;

public abstract class InterventionStatusMapping
{
	// Maps Intervention.Status ordinals to switch case labels
	public static final int[] $SwitchMap$fr$cytelix$solica$model$Intervention$Status;

	static {
		// Sized by the enum's value count; ordinals not assigned below, such as 2 and 4, stay 0,
		// which matches no case label. Ordinal 6 maps to case 1.
		int[] map = new int[Intervention.Status.values().length];
		try {
			map[6] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			map[0] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			map[11] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			map[5] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			map[3] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			map[7] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			map[8] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			map[10] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			map[9] = 10;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$fr$cytelix$solica$model$Intervention$Status = map;
	}

}
