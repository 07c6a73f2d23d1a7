/*
 * Holds one clip art record and converts it between cursor rows and ContentValues. The ID column
 * is left out of the values and the id is exposed through getId and setId instead. clipArtFile
 * derives the record's file path from the context and the record's name and type.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import java.io.File;

public class ClipArt implements CursorInitializer, IdentifiedRecord {

    public Long id;
    public String clipArtId;
    public String name;
    public String type;
    public String company;
    public int downloaded;
    public String fileId;

    /**
     * The path is a "clipart" folder inside the directory r0_2.d returns, with the file named
     * name, a dot, then a4_2.e of type; a record named "logo" gives clipart/logo.<a4_2.e(type)>,
     * and a null name puts the text "null" in the file name.
     */
    public static File clipArtFile(Context context, ClipArt clipArt) {
        File clipArtDir = new File(r0_2.d(context), "clipart");
        return new File(clipArtDir, clipArt.name + "." + a4_2.e(clipArt.type));
    }

    public static final n_2 sizeLimit = new n_2(6);
    @Override
    public final void fillContentValues(ContentValues values) {
        o_2.E(values, "CLIP_ART_ID", clipArtId);
        o_2.E(values, "NAME", name);
        o_2.E(values, "TYPE", type);
        o_2.E(values, "COMPANY", company);
        values.put("DOWNLOADED", downloaded);
        o_2.E(values, "FILE_ID", fileId);
    }

    @Override
    public final void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        clipArtId = o_2.u(cursor, cursor.getColumnIndex("CLIP_ART_ID"));
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
        downloaded = o_2.m(cursor, cursor.getColumnIndex("DOWNLOADED"));
        fileId = o_2.u(cursor, cursor.getColumnIndex("FILE_ID"));
    }

    @Override
    public final Long getId() {
        return id;
    }

    @Override
    public final void setId(Long id) {
        this.id = id;
    }
}
