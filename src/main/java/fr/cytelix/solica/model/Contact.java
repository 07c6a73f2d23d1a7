/*
 * Turns a contact JSON object into a name, a position and one flat list of email and phone
 * entries, and compares such contacts by value. fromJson adds all email entries before all phone
 * entries in the same list, and equals depends on that order. equals compares all three fields and
 * handles nulls, while hashCode sums only the entry hashes; contacts that are equal have equal
 * lists and so equal sums.
 */
package fr.cytelix.solica.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.compat.ErrorLogger;
import app.contact.ContactItem;
import app.contact.EmailItem;
import app.contact.PhoneItem;
import app.badge.AnalyticsTracker;
import app.json.ApiDataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Contact {

    public String fullname;
    public String position;
    public List contactFields;

    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof Contact))
            return false;
        Contact other = (Contact) obj;
        // List.equals compares element by element in order, so the same entries in another order
        // make two contacts unequal.
        return (this.fullname == null ? other.fullname == null : this.fullname.equals(other.fullname))
                && (this.position == null ? other.position == null : this.position.equals(other.position))
                && (this.contactFields == null ? other.contactFields == null : this.contactFields.equals(other.contactFields));
    }

    @Override
    public int hashCode() {
        int sum = 0;
        // The sum does not depend on entry order and ignores fullname and position, so contacts
        // that differ only in name share a hash; equal contacts still get equal sums.
        for(Iterator iterator = this.contactFields.iterator(); iterator.hasNext();) {
            ContactItem contactField = (ContactItem)iterator.next();
            sum += contactField.hashCode();
        }

        return sum;
    }

    public static Contact fromJson(JsonObject obj) {
        Contact contact = new Contact();
        contact.contactFields = new ArrayList();
        contact.fullname = ApiDataHelper.optString(obj,"fullname");
        contact.position = ApiDataHelper.optString(obj,"position");
        List<ContactItem> contactFields = new ArrayList();

        // A missing key or a non-array value skips the email pass and adds no email entries.
        JsonElement jsonEmails = obj.get("emails");
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        if(jsonEmails != null && jsonEmails instanceof JsonArray) {
            JsonArray emails = jsonEmails.getAsJsonArray();
            Iterator emailIterator = emails.iterator();

            while(true) {
                while(emailIterator.hasNext()) {
                    JsonElement element = (JsonElement)emailIterator.next();

                    try {
                        EmailItem item = new EmailItem();

                        // JSON null entries are skipped; an object entry supplies the address from
                        // value and the label from type, and any other entry, such as a bare
                        // string, is read whole as the address.
                        if(element != null && !(element instanceof JsonNull)) {
                            if(element instanceof JsonObject) {
                                item.address = ApiDataHelper.optString(element.getAsJsonObject(), "value");
                                item.label = ApiDataHelper.optString(element.getAsJsonObject(), "type");
                            } else {
                                item.address = element.getAsString();
                            }
                            contactFields.add(item);

                        }
                    } catch (Exception e) {
                        // An entry whose conversion throws is logged and dropped, because add
                        // comes after the conversion; the loop then moves on to the next entry.
                        ErrorLogger.log(logger, e);
                    }
                }
                // The outer loop runs only once: the inner loop drains the iterator and break then
                // leaves.
                break;
            }
        }
        JsonElement jsonPhones = obj.get("phones");
        if(jsonPhones != null && jsonPhones instanceof JsonArray) {
            JsonArray phones = jsonPhones.getAsJsonArray();
            Iterator phoneIterator = phones.iterator();

            while(true) {
                while(phoneIterator.hasNext()) {
                    JsonElement element = (JsonElement)phoneIterator.next();

                    try {
                        PhoneItem item = new PhoneItem();

                        // Phone entries follow the same rules, reading the number from value or
                        // from the bare entry.
                        if(element != null && !(element instanceof JsonNull)) {
                            if(element instanceof JsonObject) {
                                item.number = ApiDataHelper.optString(element.getAsJsonObject(), "value");
                                item.label = ApiDataHelper.optString(element.getAsJsonObject(), "type");
                            } else {
                                item.number = element.getAsString();
                            }
                            contactFields.add(item);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(logger, e);
                    }
                }

                // Both return paths replace the placeholder list from the start with the collected
                // one, which holds emails and phones alike.
                contact.contactFields = contactFields;
                return contact;
            }
        }
        contact.contactFields = contactFields;
        return contact;
    }
}
