/*
 * Base for one contact entry row. Equality and hashing are fixed here from only its title,
 * subtitle and icon id, so subclasses supply just those three values.
 */
package app.contact;

public abstract class ContactItem {
    public abstract int getIconRes();

    public abstract String getSubtitle();

    public abstract String getTitle();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Like hashCode, this tolerates a null title or subtitle.
        if ((obj instanceof ContactItem) && (getTitle() == null ? ((ContactItem) obj).getTitle() == null : getTitle().equals(((ContactItem) obj).getTitle())) && (getSubtitle() == null ? ((ContactItem) obj).getSubtitle() == null : getSubtitle().equals(((ContactItem) obj).getSubtitle())) && getIconRes() == ((ContactItem) obj).getIconRes()) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int i;
        if (getTitle() != null) {
            i = getTitle().hashCode();
        } else {
            i = 0;
        }
        if (getSubtitle() != null) {
            i += getSubtitle().hashCode();
        }
        // Integer's hash is the int itself. For example, title hash 97, a null subtitle and icon 5
        // give 97 + 0 + 5 = 102; the sum wraps on overflow.
        return i + Integer.valueOf(getIconRes()).hashCode();
    }
}
