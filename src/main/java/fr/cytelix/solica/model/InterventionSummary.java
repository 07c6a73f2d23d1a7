/*
 * Builds a short intervention summary from JSON and passes it between Android components as a
 * Parcelable. fromJson copies id, title, ref and description, and parses the shipping and billing
 * entities only when optObject returns a nested object, leaving those fields null otherwise.
 */
package fr.cytelix.solica.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.v_2;
import com.google.gson.JsonObject;

import app.json.ApiDataHelper;

public final class InterventionSummary implements Parcelable {

    public String ref;
    public String id;
    public String title;
    public String description;

    /**
     * Both entities are written with writeParcelable, so Entity has to be Parcelable.
     */
    public Entity billingEntity;
    public Entity shippingEntity;

    public static InterventionSummary fromJson(JsonObject json) {
        InterventionSummary summary = new InterventionSummary();
        summary.id = ApiDataHelper.optString(json,"_id");
        summary.title = ApiDataHelper.optString(json,"title");
        summary.ref = ApiDataHelper.optString(json,"ref");
        summary.description = ApiDataHelper.optString(json,"description");


        JsonObject jsonShippingEntity = ApiDataHelper.optObject(json, "shippingEntity");
        if(jsonShippingEntity!=null) {
            summary.shippingEntity = EntityFactory.parseEntity(jsonShippingEntity);
        }
        JsonObject jsonBillingEntity = ApiDataHelper.optObject(json,"billingEntity");
        if(jsonBillingEntity!=null) {
            summary.billingEntity = EntityFactory.parseEntity(jsonBillingEntity);
        }

        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, title, ref, billing entity, shipping entity, description; the CREATOR
        // must read the values back in exactly this order, or fields shift.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.ref);
        dest.writeParcelable(this.billingEntity, flags);
        dest.writeParcelable(this.shippingEntity, flags);

        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<InterventionSummary> CREATOR = new v_2(7);
}
