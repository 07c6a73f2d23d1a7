package com.google.android.gms.internal.mlkit_common;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The documents picked in a result intent, a presentation time for encoders; and the table
 * description of one ALIA model (kind: 0 absence attachment, 1 time tracking range, 3 employee).
 * <p>
 * It has the member the DAOs read of a table (tableName); the table interface they cast it to
 * (TableDefinition) is the one it implements.
 */
public final class q_2 implements app.table.TableDefinition {

    /** Which model's table this describes. */
    public final int kind;

    public q_2(int kind) {
        this.kind = kind;
    }

    /** The table of the model. */
    @Override
    public String tableName() {
        switch (kind) {
            case 0: return "ABSENCE_ATTACHMENT";
            case 1: return "ALIA_TIME_TRACKING_RANGE";
            case 3: return "EMPLOYEE";
            default: throw new IllegalStateException("No table for kind " + kind);
        }
    }

    /** The URIs of a result intent: its data, then those of its clip data, without duplicates. */
    public static List<Uri> h(Intent intent) {
        LinkedHashSet<Uri> uris = new LinkedHashSet<>();
        if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        return new ArrayList<>(uris);
    }

    /** A presentation time in microseconds (monotonic clock). */
    public static long q() {
        return System.nanoTime() / 1000L;
    }
}
