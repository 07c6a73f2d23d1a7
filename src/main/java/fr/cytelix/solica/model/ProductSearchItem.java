/*
 * Carries a product search result's id, name, reference, unit and description between Android
 * components as a Parcelable, and renders them as text in toString.
 */
package fr.cytelix.solica.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.v_2;

public class ProductSearchItem implements Parcelable {
    public String productId;
    public String productName;
    public String productReference;
    public String productUnit;
    public String productDescription;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in this order; the CREATOR has to read them back in the same order.
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productReference);
        dest.writeString(this.productUnit);
        dest.writeString(this.productDescription);
    }

    public static final Parcelable.Creator<ProductSearchItem> CREATOR = new v_2(8);

    @Override
    public String toString() {
        // Null fields print as null inside the quotes, because string concatenation turns a null
        // reference into that text.
        return "ProductSearch{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productReference='" + productReference + '\'' +
                ", productUnit='" + productUnit + '\'' +
                ", productDescription='" + productDescription + '\'' +
                '}';
    }
}
