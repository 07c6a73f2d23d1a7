/*
 * Handles a tap on one child row. It finds the tapped item again in the host ContactListActivity's
 * contacts list by group and child position, then opens a mail composer for an EmailItem or starts
 * a call for a PhoneItem. On a device with no phone radio, the call is skipped. If CALL_PHONE is
 * not granted, the number is kept on the activity and a permission request is launched instead.
 */
package app.contact;

import android.content.pm.PackageManager;
import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;
import app.dispatch.ActivityHost;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity;
import fr.cytelix.solica.model.Contact;
import fr.cytelix.solica.utils.Tools;

import androidx.core.content.ContextCompat;

public final class ContactItemClickListener implements View.OnClickListener {
    public final ContactExpandableAdapter adapter;
    /**
     * Both positions are captured when the row is bound, not when it is tapped.
     */
    public final int childPosition;
    public final int groupPosition;

    public ContactItemClickListener(ContactExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhoneItem phoneItem;
        ActivityHost activityHost = this.adapter.host;
        if (activityHost != null) {
            ContactListActivity contactListActivity = (ContactListActivity) activityHost.activity;
            int i = this.groupPosition;
            int i2 = this.childPosition;
            // The item comes from the activity's contacts list, not the adapter's groups. The two
            // lists must line up by position.
            ContactItem contactItem = (ContactItem) ((Contact) contactListActivity.contacts.get(i)).contactFields.get(i2);
            if (contactItem instanceof EmailItem) {
                EmailItem emailItem = (EmailItem) contactItem;
                try {
                    // SENDTO with a mailto URI limits the choice to apps that compose mail to that
                    // address.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:" + emailItem.address));
                    contactListActivity.startActivity(intent);
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                    t0_2.v(contactListActivity.binding.coordinatorLayout, contactListActivity.getString(2131821203), -1);
                }
            } else if ((contactItem instanceof PhoneItem) && (phoneItem = (PhoneItem) contactItem) != null) {
                int phoneType = ((TelephonyManager) contactListActivity.getSystemService("phone")).getPhoneType();
                // 0 is PHONE_TYPE_NONE, so on such devices the tap does nothing.
                if (phoneType != 0) {
                    if (ContextCompat.checkSelfPermission(contactListActivity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                        Tools.callNumber(contactListActivity, phoneItem.number);
                    } else {
                        // The number is parked on the activity because the permission request
                        // finishes asynchronously.
                        contactListActivity.interventionId = phoneItem.number;
                        contactListActivity.contactPicker.launch("android.permission.CALL_PHONE");
                    }
                }
            }
        }
    }
}
