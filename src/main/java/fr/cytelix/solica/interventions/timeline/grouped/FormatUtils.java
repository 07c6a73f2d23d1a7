/*
 * Formats a pattern with one string operand, or returns null when the operand is null or blank.
 * For example, ("#%s", "42") gives "#42", and ("#%s", " ") gives null.
 */
package fr.cytelix.solica.interventions.timeline.grouped;

import app.callbacks2.MultiComparator;

import java.util.Arrays;

public final class FormatUtils {
	public static final String formatIfNotEmpty(String pattern, String operand) {
		java.util.Comparator comparator = InterventionGroupedFragment.MasterFragment.defaultComparator;

		if (operand != null && !kotlin.text.StringsKt.isBlank(operand)) {
			return String.format(pattern, Arrays.copyOf(new Object[]{operand}, 1));
		}
		else {
			return null;
		}
	}
}
