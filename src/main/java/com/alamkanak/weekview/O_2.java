package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A paging adapter for the served WeekView (1.2.6), which asks its month listener for the events of
 * each month it shows: attach registers this adapter as that listener and as its event and empty
 * slot click listeners. A subclass loads the items of a period (loadItems) and builds the event of
 * one item (createEvent); e(item) is told a click on an item's event, d(time) a click on an empty
 * slot. Loaded months are kept (a); clearing a, b and e.a then calling d.invalidate() reloads them.
 */
public abstract class O_2 implements MonthLoader.MonthChangeListener, WeekView.EventClickListener, WeekView.EmptyViewClickListener {

    /** The loaded items, in load order. */
    public static final class Items {
        public final ArrayList<Object> a = new ArrayList<>();
    }

    /** The attached view: invalidate() has it ask for its months' events again. */
    public static final class Host {
        public final WeekView view;

        public Host(WeekView view) {
            this.view = view;
        }

        public void invalidate() {
            view.notifyDatasetChanged();
        }
    }

    /** The cache of built events (an l_2). */
    public final Lazy<l_2> a = LazyKt.lazy(l_2::new);
    /** Null until attach. */
    public Host d;
    public final Items e = new Items();
    private long nextId = 1;

    public O_2() {
    }

    public void attach(WeekView view) {
        d = new Host(view);
        view.setMonthChangeListener(this);
        view.setOnEventClickListener(this);
        view.setEmptyViewClickListener(this);
    }

    /** The attached view's context. */
    public Context c() {
        return d.view.getContext();
    }

    /** A click on an empty slot, at its time. */
    public void d(Calendar time) {
    }

    /** A click on the event of item. */
    public void e(Object item) {
    }

    /** The items from start (included) to end (excluded); none by default. */
    public List<?> loadItems(Calendar start, Calendar end) {
        return Collections.emptyList();
    }

    /** The event showing item, or null to show nothing for it. Its id is set by the adapter. */
    public WeekViewEvent createEvent(Object item) {
        return null;
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        l_2 cache = a.getValue();
        int key = newYear * 12 + newMonth;
        List<WeekViewEvent> events = cache.a.get(key);
        if (events != null) {
            return events;
        }
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(newYear, newMonth - 1, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        events = new ArrayList<>();
        for (Object item : loadItems(start, end)) {
            WeekViewEvent event = createEvent(item);
            // An event belongs to the month it starts in, so one crossing months shows once.
            if (event == null || event.getStartTime().before(start) || !event.getStartTime().before(end)) {
                continue;
            }
            long id = nextId++;
            event.setId(id);
            cache.b.put(id, item);
            e.a.add(item);
            events.add(event);
        }
        cache.a.put(key, events);
        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Object item = a.getValue().b.get(event.getId());
        if (item != null) {
            e(item);
        }
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        d(time);
    }
}
