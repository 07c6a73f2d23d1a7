/*
 * Phone entry: the number is its title, the label its subtitle, and a fixed drawable id its icon.
 */
package app.contact;

public final class PhoneItem extends ContactItem {
    public String label;
    public String number;

    @Override // app.contact.ContactItem
    public final int getIconRes() {
        return 2131230988;
    }

    @Override // app.contact.ContactItem
    public final String getSubtitle() {
        return this.label;
    }

    @Override // app.contact.ContactItem
    public final String getTitle() {
        return this.number;
    }
}
