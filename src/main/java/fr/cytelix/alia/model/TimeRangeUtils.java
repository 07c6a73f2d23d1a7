/*
 * Guards a range-building function so it only runs on a forward interval.
 */
package fr.cytelix.alia.model;

import app.timetracking.TypeRange;

import kotlin.jvm.functions.Function3;

import java.time.LocalDateTime;

public abstract class TimeRangeUtils {

    /**
     * Calls rangeFunction only when start is strictly before end; equal or reversed times, e.g.
     * 10:00 to 10:00, return null without calling it.
     */
    public static final TypeRange filterRange(Function3<LocalDateTime, LocalDateTime, TypeRange, TypeRange> rangeFunction, LocalDateTime start, LocalDateTime end, TypeRange typeRange) {
        TypeRange result;
        if (start.isBefore(end)) {
            result = rangeFunction.invoke(start, end, typeRange);
        } else {
            result = null;
        }
        return result;
    }
}
