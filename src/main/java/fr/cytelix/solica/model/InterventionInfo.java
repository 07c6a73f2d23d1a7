/*
 * Declares the read and write contract for one intervention record: location, status, owner,
 * dates, order and type identifiers, shipping and billing entity data, and JSON-backed collections
 * such as attachments, technicians, travel, interruptions, equipments and on-site contacts. Most
 * getters are paired with a setter further down, so implementations act as mutable holders that
 * are filled field by field. Nested or free-form data is carried as JsonValue rather than as typed
 * objects, while the shipping address is also exposed as separate string parts.
 */
package fr.cytelix.solica.model;

import base.Identifiable;

import fr.cytelix.utils.JsonValue;

import java.util.Date;

public interface InterventionInfo extends Identifiable {

    /**
     * Coordinates are boxed Double, so an implementation can return null when no position is
     * known.
     */
    Double getLat();

    Double getLon();

    Intervention.Status getStatus();

    String getOwnerTechnicianId();

    /**
     * The owner is exposed twice, as a plain technician id string and as a raw JsonValue, and each
     * has its own setter.
     */
    JsonValue getOwner();

    String getInterventionId();

    /**
     * isOnCall, getOnCallAddress, getOnCallContact and getTypeLabel are read-only here; no setter
     * for them appears in this interface.
     */
    boolean isOnCall();

    String getOnCallAddress();

    String getOnCallContact();

    Date getUpdatedAt();

    Date getBeginAt();

    Date getCreatedAt();

    String getDescription();

    Date getDueDate();

    Date getEndedAt();

    String getShippingEntityType();

    JsonValue getShippingEntityCustomFields();

    JsonValue getBillingEntityCustomFields();

    JsonValue getCustomFields();

    JsonValue getOrderCustomFields();

    /**
     * Real begin and end dates have setters separate from setBeginAt and setEndedAt, so the two
     * pairs can hold different values.
     */
    Date getRealBeginAt();

    Date getRealEndedAt();

    String getOrderRef();

    String getShippingEntityLabel();

    String getShippingEntityAddressApartment();

    String getShippingEntityAddressBuilding();

    String getShippingEntityAddressCity();

    String getShippingEntityAddressDoor();

    String getShippingEntityAddressIntercom();

    String getShippingEntityAddressFloor();

    String getShippingEntityAddressLine1();

    String getShippingEntityAddressLine2();

    String getShippingEntityAddressStairs();

    String getShippingEntityAddressZipCode();

    String getBillingEntityLabel();

    /**
     * Number and sub-number are primitive int, so an implementation cannot report them as absent
     * with null.
     */
    int getSubNumber();

    int getNumber();

    String getStateLabel();

    String getTitle();

    String getTypeLabel();

    JsonValue getAttachments();

    /**
     * Priority is a string key; InterventionComparator turns such a key into a numeric order
     * through DividerFactory.findPriority.
     */
    String getPriority();

    JsonValue getTechnicians();

    JsonValue getTravel();

    JsonValue getReturnTravel();

    JsonValue getInterruptions();

    boolean isSolibox();

    boolean isWithoutDate();

    JsonValue getEquipments();

    /**
     * Boxed Boolean, unlike the other flags, so it has a third, null state.
     */
    Boolean isNovelty();

    JsonValue getOnSiteContacts();

    void setSolibox(boolean solibox);

    String getIntentContractId();

    void setIntentContractId(String id);

    void setInterventionId(String orderId);

    String getOrderId();

    void setOrderId(String orderId);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    void setCreatedAt(Date createdAt);

    void setBeginAt(Date beginAt);

    void setEndedAt(Date endedAt);

    void setDescription(String description);

    void setWithoutDate(boolean withoutDate);

    void setDueDate(Date dueDate);

    void setOwnerTechnicianId(String ownerTechnicianId);

    void setOwner(JsonValue owner);

    String getTypeId();

    void setTypeId(String typeId);

    Integer getTypeRevision();

    void setTypeRevision(Integer typeRevision);

    void setShippingEntityType(String shippingEntityType);

    void setStatus(Intervention.Status interventionStatus);

    void setUpdatedAt(Date updatedAt);

    void setNumber(int number);

    void setSubNumber(int subNumber);

    void setOrderRef(String ref);

    void setStateLabel(String statusLabel);

    void setTitle(String title);

    void setShippingEntityCustomFields(JsonValue shippingEntityCustomFields);

    void setOrderCustomFields(JsonValue orderCustomFields);

    void setBillingEntityCustomFields(JsonValue billingEntityCustomFields);

    void setCustomFields(JsonValue customFields);

    void setAttachments(JsonValue attachments);

    void setTechnicians(JsonValue technicians);

    void setTravel(JsonValue travel);

    void setReturnTravel(JsonValue returnTravel);

    void setInterruptions(JsonValue interruptions);

    void setEquipments(JsonValue equipments);

    void setShippingEntityAddressLine1(String addressLine);

    void setShippingEntityAddressLine2(String addressLine2);

    void setShippingEntityAddressApartment(String addressApartment);

    void setShippingEntityAddressStairs(String addressStairs);

    void setShippingEntityAddressBuilding(String addressBuilding);

    void setShippingEntityAddressDoor(String addressDoor);

    void setShippingEntityAddressIntercom(String addressIntercom);

    void setShippingEntityAddressFloor(String addressFloor);

    void setShippingEntityAddressCity(String addressCity);

    String getShippingEntityAddressCountry();

    void setShippingEntityAddressCountry(String addressCountry);

    void setShippingEntityAddressZipCode(String addressZipCode);

    void setShippingEntityLabel(String reference);

    void setBillingEntityLabel(String name);
    void setNovelty(Boolean novelty);

    void setLat(Double lat);

    void setLon(Double lon);

    void setOnSiteContacts(JsonValue onSiteContacts);

    /**
     * The whole billing and shipping entities are settable as JsonValue alongside the flattened
     * label and address setters; nothing here ties the two views together.
     */
    JsonValue getBillingEntity();

    void setBillingEntity(JsonValue jsonElement);

    JsonValue getShippingEntity();

    void setShippingEntity(JsonValue jsonElement);

    void setPriority(String priority);

    void setRealBeginAt(Date date);

    void setRealEndedAt(Date date);
}
