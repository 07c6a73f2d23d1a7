package com.alamkanak.weekview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The events an O_2 adapter has built: a holds each loaded month's events (key year * 12 + month,
 * month 1 to 12, as WeekView asks for them), b the item behind each event id. Clearing both makes
 * the next draw load again.
 */
public final class l_2 {
    public final Map<Integer, List<WeekViewEvent>> a = new HashMap<>();
    public final Map<Long, Object> b = new HashMap<>();
}
