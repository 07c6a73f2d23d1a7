package fr.cytelix.alia.model.dao;

import kotlin.jvm.functions.Function1;

/**
 * Placeholder of one S3 id in the NOT IN list of AbsenceAttachmentDao.deleteAllForAbsenceNotInList:
 * every id becomes "?".
 */
final class AbsenceAttachmentDao$deleteAllForAbsenceNotInList$1 implements Function1<Object, CharSequence> {
    static final AbsenceAttachmentDao$deleteAllForAbsenceNotInList$1 INSTANCE =
            new AbsenceAttachmentDao$deleteAllForAbsenceNotInList$1();

    @Override
    public CharSequence invoke(Object id) {
        return "?";
    }
}
