package fr.cytelix.alia.model.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import fr.cytelix.alia.model.AbsenceType;
import fr.cytelix.alia.model.AliaTimeTrackingType;
import fr.cytelix.solica.utils.jobs.JobApplication;

import fr.cytelix.utils.dao.UserRemoteElementDao;

import app.timetracking.TypeDescriptor;

import table.UserRemoteTable;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * DAO for absence types; INSTANCE is the shared instance, built once when the class loads.
 */
public final class AbsenceTypeDao extends UserRemoteElementDao {

	public static final AbsenceTypeDao INSTANCE;

	static {
		// Companion kind 1 picks AbsenceType.TABLE; every other value picks
		// AliaTimeTrackingType.TABLE.
		TypeDescriptor table;
		switch (AbsenceType.COMPANION.kind) {
			case 1:
				table = AbsenceType.TABLE;
				break;
			default:
				table = AliaTimeTrackingType.TABLE;
				break;
		}
		INSTANCE = new AbsenceTypeDao(AbsenceType.class, table);
	}

	public AbsenceTypeDao(Class type, UserRemoteTable userRemoteTable) {
		super(type, userRemoteTable);
	}


	/**
	 * Rows are flagged with IS_DELETED rather than removed.
	 */
	public final void setDeletedNotInListForCompanyId(long companyId, ArrayList<String> remoteIds) {
		final SQLiteDatabase db = JobApplication.instance.database.getWritableDatabase();

		final ContentValues values = new ContentValues();
		values.put("IS_DELETED", true);

		// The first argument fills "USER_ID = ?" and the rest fill the NOT IN list, in order. For
		// example, companyId 12 with ["x","y"] gives ["12","x","y"].
		final ArrayList args = N5_2.q(new String[]{String.valueOf(companyId)});
		args.addAll(remoteIds);

		db.update(
				"ABSENCE_TYPE",
				values,
				"USER_ID = ? AND " + userRemoteTable.companyColumn() + " NOT IN (" +
						CollectionsKt.joinToString(remoteIds, ",", "", "", -1, "...", AbsenceTypeDao$setDeletedNotInListForCompanyId$1.INSTANCE) +
						")",
				(String[]) args.toArray(new String[0])
		);
	}
}
