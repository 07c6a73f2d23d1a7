/*
 * Keeps one shared DAO for AbsenceType records. It also offers a soft delete that flags, for one
 * USER_ID, every row whose value in the column taken from the user remote table falls outside a
 * given list.
 */
package fr.cytelix.alia.model.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


import fr.cytelix.alia.model.AbsenceType;
import fr.cytelix.alia.model.AliaTimeTrackingType;
import fr.cytelix.solica.utils.jobs.JobApplication;

import fr.cytelix.utils.dao.UserRemoteElementDao;

import app.timetracking.TypeDescriptor;

import table.UserRemoteTable;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class AbsenceTypeDao extends UserRemoteElementDao {

	public static final AbsenceTypeDao INSTANCE;

	static {
		TypeDescriptor table;
		// Kind 1 selects AbsenceType's own factory; any other kind falls back to
		// AliaTimeTrackingType's column schema.
		switch (AbsenceType.CREATOR.kind) {
			case 1:
				table = AbsenceType.DB_FACTORY;
				break;
			default:
				table = AliaTimeTrackingType.COLUMN_SCHEMA;
				break;
		}
		INSTANCE = new AbsenceTypeDao(AbsenceType.class, table);
	}

	public AbsenceTypeDao(Class type, UserRemoteTable userRemoteTable) {
		super(type, userRemoteTable);
	}


	/**
	 * Matching rows get IS_DELETED set to true rather than being removed. The companyId argument
	 * is matched against the USER_ID column and bound as the first selection argument, with the
	 * list entries following it in order.
	 */
	public final void setDeletedNotInListForCompanyId(long companyId, ArrayList<String> remoteIds) {
		final SQLiteDatabase db = JobApplication.instance.database.getWritableDatabase();

		final ContentValues values = new ContentValues();
		values.put("IS_DELETED", true);

		final ArrayList args = CollectionsKt.arrayListOf(String.valueOf(companyId));
		args.addAll(remoteIds);

		db.update(
				"ABSENCE_TYPE",
				values,
				"USER_ID = ? AND " + getUserRemoteTable().d() + " NOT IN (" +
						CollectionsKt.joinToString(remoteIds, ",", "", "", -1, "...", AbsenceTypeDao$setDeletedNotInListForCompanyId$1.INSTANCE) +
						")",
				(String[]) args.toArray(new String[0])
		);
	}
}
