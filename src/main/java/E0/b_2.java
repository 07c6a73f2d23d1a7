/*
 * Looks up and checks documents of a storage access framework tree through the app's content
 * resolver. a lists the children of document b and wraps the first one whose display name matches,
 * keeping the same tree; b queries the document itself. Any exception from a query means no
 * result: null from a, false from b.
 */
package E0;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A document inside a tree picked with the storage access framework, known by its document Uri
 * (built with DocumentsContract.buildDocumentUriUsingTree).
 */
public class b_2 extends a_2 {
    public final Context a;
    public final Uri b;

    public b_2(Context context, Uri uri) {
        this.a = context;
        this.b = uri;
    }

    @Override
    public a_2 a(String name) {
        ContentResolver resolver = a.getContentResolver();
        // The child listing is asked of b's own document id, so b must be a document Uri within a
        // tree.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(b, DocumentsContract.getDocumentId(b));
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = resolver.query(children, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Index 1 is the display name and index 0 the id, in the order of columns; the
                // scan stops at the first match.
                if (name.equals(cursor.getString(1))) {
                    return new b_2(a, DocumentsContract.buildDocumentUriUsingTree(b, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            // An unreadable tree has no children to find.
        }
        return null;
    }

    @Override
    public boolean b() {
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID};
        try (Cursor cursor = a.getContentResolver().query(b, columns, null, null, null)) {
            // A null cursor or zero rows means the document is absent.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
