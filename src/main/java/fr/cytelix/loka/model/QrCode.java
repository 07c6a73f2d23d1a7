/*
 * Maps one QR code row between a Cursor and ContentValues, handling every column the same way
 * except TYPE. The model enum is stored as its label text and rebuilt from that text by fromLabel
 * when the row is read. A null model passes null for TYPE, and an empty or null TYPE reads back as
 * a null model. ID is read into rowId but never written, which leaves the key to init or setId.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;

public class QrCode implements IdentifiedRecord, CursorInitializer
{
    public static final n_2 FACTORY = new n_2(5);

    @Override
    public final Long getId()
    {
        return this.rowId;
    }

    @Override
    public final void fillContentValues(ContentValues qrCodeContentValues)
    {
        o_2.E(qrCodeContentValues, "COMPANY_ID", this.companyId);
        o_2.E(qrCodeContentValues, "QRCODE_ID", this.qrCodeId);
        o_2.E(qrCodeContentValues, "BASE_URL", this.baseUrl);
        o_2.E(qrCodeContentValues, "SHORT_LINK", this.shortLink);
        o_2.E(qrCodeContentValues, "MODEL_ID", this.modelId);
        // Example: CONTAINER is passed as "Container", and init later turns that text back into
        // CONTAINER through fromLabel.
        o_2.E(qrCodeContentValues, "TYPE", this.model != null ? this.model.getLabel() : null);
        o_2.E(qrCodeContentValues, "UPDATED_AT", this.updatedAt);
    }

    public Long rowId;

    public String companyId;

    public String qrCodeId;

    public String baseUrl;

    public String shortLink;

    public String modelId;

    public QrCodeModel model;

    public String updatedAt;

    @Override
    public final void init(Cursor cursor)
    {
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));

        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        this.qrCodeId = o_2.u(cursor, cursor.getColumnIndex("QRCODE_ID"));
        this.baseUrl = o_2.u(cursor, cursor.getColumnIndex("BASE_URL"));
        this.shortLink = o_2.u(cursor, cursor.getColumnIndex("SHORT_LINK"));
        this.modelId = o_2.u(cursor, cursor.getColumnIndex("MODEL_ID"));
        // Any TYPE text that matches no label exactly, such as a lowercase "equipment", leaves
        // model null.
        this.model = QrCodeModel.fromLabel(o_2.u(cursor, cursor.getColumnIndex("TYPE")));
        this.updatedAt = o_2.u(cursor, cursor.getColumnIndex("UPDATED_AT"));
    }


    @Override
    public final void setId(Long id)
    {
        this.rowId = id;
    }

    public enum QrCodeModel{

        EQUIPMENT,
        CONTAINER;

        public static QrCodeModel fromLabel(String label)
        {
            // TextUtils.isEmpty is true for both null and "", so either one returns null before
            // the loop runs.
            if(TextUtils.isEmpty(label))
                return null;

            for(QrCodeModel model : QrCodeModel.values())
            {
                // equals is case-sensitive, so only the exact text from getLabel matches.
                if(model.getLabel().equals(label))
                    return model;
            }
            return null;
        }

        public final String getLabel()
        {
            // Labels depend on declaration order: moving a constant changes its ordinal and
            // therefore its label, and rows already stored with the old text would then no longer
            // match.
            switch(ordinal())
            {
                case 0: return "Equipment";
                case 1: return "Container";
            }
            // A constant without a case gets "", and fromLabel never returns such a constant
            // because empty text returns null first.
            return "";
        }
    }
}
