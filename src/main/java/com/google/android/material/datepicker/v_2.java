/*
 * Parcel data is turned back into app objects: kind picks both the class createFromParcel rebuilds
 * and the array type newArray allocates, and any other kind makes both throw
 * IllegalStateException. Kind 4 hands the parcel to the class's own constructor; kinds 6 to 9
 * create an empty object and set one field per read, so reads and writes must stay in step,
 * because one extra, missing or moved read shifts every later value.
 */
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import app.intervention.AbsenceAttachments;
import fr.cytelix.solica.model.Address;
import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.model.ParcelableItem;
import fr.cytelix.solica.model.ProductSearchItem;

/**
 * Parcelable.Creator shared by several app classes; kind selects the class. Each kind reads the
 * fields in the order the class's writeToParcel writes them:
 * 4 AbsenceAttachments, 6 Entity, 7 InterventionSummary, 8 ProductSearchItem, 9 ParcelableItem.
 */
@SuppressWarnings("rawtypes")
public final class v_2 implements Parcelable.Creator {
    /**
     * Only 4, 6, 7, 8 and 9 are handled; a creator built with any other number throws on its first
     * call.
     */
    public final int kind;

    public v_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 4:
                return new AbsenceAttachments(source);
            case 6: {
                Entity entity = new Entity();
                // A byte flag comes before the optional database id: 0 means no long follows. For
                // example, byte 1 then long 42 sets id 42, while byte 0 moves straight on to the
                // entity id string.
                if (source.readByte() != 0) {
                    entity.setDatabaseId(source.readLong());
                }
                entity.setEntityId(source.readString());
                entity.setParent(source.readString());
                entity.setChildren(source.readString());
                entity.setDefaultAddress(source.readString());
                entity.setContacts(source.readString());
                entity.setEmails(source.readString());
                entity.setPhones(source.readString());
                entity.setKeyword(source.readString());
                entity.setTags(source.readString());
                entity.setNumber(source.readString());
                entity.setSiret(source.readString());
                entity.setVatIntracom(source.readString());
                entity.setApecCode(source.readString());
                entity.setCustomFields(source.readString());
                entity.setShare(source.readString());
                entity.setLabel(source.readString());
                // The Date and the EntityType enum come back through Java serialization; the
                // Address is looked up with its own class loader.
                entity.setUpdatedAt((Date) source.readSerializable());
                entity.setAddress((Address) source.readParcelable(Address.class.getClassLoader()));
                entity.setType((Entity.EntityType) source.readSerializable());
                // Stored as a byte, any nonzero value meaning true.
                entity.setFlag(source.readByte() != 0);
                return entity;
            }
            case 7: {
                InterventionSummary summary = new InterventionSummary();
                summary.id = source.readString();
                summary.title = source.readString();
                summary.ref = source.readString();
                // Both entities use Entity's class loader, and either one comes back null when
                // null was written.
                summary.billingEntity = source.readParcelable(Entity.class.getClassLoader());
                summary.shippingEntity = source.readParcelable(Entity.class.getClassLoader());
                summary.description = source.readString();
                return summary;
            }
            case 8: {
                ProductSearchItem item = new ProductSearchItem();
                item.productId = source.readString();
                item.productName = source.readString();
                item.productReference = source.readString();
                item.productUnit = source.readString();
                item.productDescription = source.readString();
                return item;
            }
            case 9: {
                ParcelableItem item = new ParcelableItem();
                item.id = source.readString();
                item.label = source.readString();
                item.reference = source.readString();
                // The only double among strings here, so it must be read with readDouble to keep
                // the unit and flag reads aligned.
                item.amount = source.readDouble();
                item.unit = source.readString();
                item.enabled = source.readByte() != 0;
                return item;
            }
            default:
                throw new IllegalStateException("Unknown creator kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Each array type matches the class createFromParcel returns for the same kind, so the
        // framework's typed arrays accept those objects.
        switch (kind) {
            case 4:
                return new AbsenceAttachments[size];
            case 6:
                return new Entity[size];
            case 7:
                return new InterventionSummary[size];
            case 8:
                return new ProductSearchItem[size];
            case 9:
                return new ParcelableItem[size];
            default:
                throw new IllegalStateException("Unknown creator kind " + kind);
        }
    }
}
