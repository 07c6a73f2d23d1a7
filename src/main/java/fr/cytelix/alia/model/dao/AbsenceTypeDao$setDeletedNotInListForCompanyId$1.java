package fr.cytelix.alia.model.dao;

import kotlin.jvm.functions.Function1;

/**
 * Placeholder of one remote id in the NOT IN list of AbsenceTypeDao.setDeletedNotInListForCompanyId:
 * every id becomes "?".
 */
final class AbsenceTypeDao$setDeletedNotInListForCompanyId$1 implements Function1<Object, CharSequence> {
    static final AbsenceTypeDao$setDeletedNotInListForCompanyId$1 INSTANCE =
            new AbsenceTypeDao$setDeletedNotInListForCompanyId$1();

    @Override
    public CharSequence invoke(Object id) {
        return "?";
    }
}
