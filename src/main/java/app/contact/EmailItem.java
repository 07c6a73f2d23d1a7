/*
 * Email entry: the address is its title, the label its subtitle, and a fixed drawable id its icon.
 */
package app.contact;

public final class EmailItem extends ContactItem {
    public String address;
    public String label;

    @Override // app.contact.ContactItem
    public final int getIconRes() {
        return 2131230937;
    }

    @Override // app.contact.ContactItem
    public final String getSubtitle() {
        return this.label;
    }

    @Override // app.contact.ContactItem
    public final String getTitle() {
        return this.address;
    }
}
