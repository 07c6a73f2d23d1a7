package app.contact;

/**
 * Equality and hash depend only on title, subtitle and icon, so items with the same text and type
 * are equal.
 */
public abstract class ContactItem {
    public abstract int getIconRes();

    public abstract String getSubtitle();

    public abstract String getTitle();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // This throws if this item's title or subtitle is null, whereas hashCode tolerates nulls.
        if ((obj instanceof ContactItem) && getTitle().equals(((ContactItem) obj).getTitle()) && getSubtitle().equals(((ContactItem) obj).getSubtitle()) && getIconRes() == ((ContactItem) obj).getIconRes()) {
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
        return i + Integer.valueOf(getIconRes()).hashCode();
    }
}
