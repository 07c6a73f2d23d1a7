/*
 * Keeps one shared DAO for AbsenceAttachment rows, built once in the static initializer. It also
 * offers a static bulk delete that trims one absence's attachments against a list of ids supplied
 * by the caller.
 */
package fr.cytelix.alia.model.dao;

import app.compat.ErrorLogger;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.q_2;

import app.ui.RecordCardBinder;

import fr.cytelix.alia.model.AbsenceAttachment;
import fr.cytelix.alia.model.AliaTimeTrackingRange;
import fr.cytelix.alia.model.Employee;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.table.TableDefinition;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class AbsenceAttachmentDao extends RecordCardBinder {

	public static final AbsenceAttachmentDao INSTANCE;

	static {
		q_2 table;
		// The table definition given to the DAO depends on AbsenceAttachment.CREATOR.kind: 0 picks
		// AbsenceAttachment's own factory, 3 picks AliaTimeTrackingRange's, and any other value
		// picks Employee's.
		switch (AbsenceAttachment.CREATOR.kind) {
			case 0:
				table = AbsenceAttachment.DB_FACTORY;
				break;
			case 3:
				table = AliaTimeTrackingRange.DB_FACTORY;
				break;
			default:
				table = Employee.DB_FACTORY;
				break;
		}
		INSTANCE = new AbsenceAttachmentDao(AbsenceAttachment.class, table);
	}

	public AbsenceAttachmentDao(Class type, TableDefinition table) {
		super(type, table);
	}


	public static void deleteAllForAbsenceNotInList(long absenceId, ArrayList<String> equippedIdS3List) {
		final SQLiteDatabase db = JobApplication.instance.database.getWritableDatabase();
		// The selection arguments are the absence id first, then each list entry in its list
		// order, which is the order in which they bind to the clause's placeholders.
		final ArrayList args = CollectionsKt.arrayListOf(String.valueOf(absenceId));
		args.addAll(equippedIdS3List);

		// A row is removed only when it belongs to this absence, its ID_S3 is outside the joined
		// list, and its UPLOAD_STATE is null, so attachments with any upload state set are kept.
		db.delete(
				"ABSENCE_ATTACHMENT",
				"ABSENCE_ID = ? AND ID_S3 NOT IN (" +
						CollectionsKt.joinToString(equippedIdS3List, ",", "", "", -1, "...", AbsenceAttachmentDao$deleteAllForAbsenceNotInList$1.INSTANCE) +
						") AND UPLOAD_STATE IS NULL",
				(String[]) args.toArray(new String[0])
		);
	}
}
