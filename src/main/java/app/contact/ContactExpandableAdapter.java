/*
 * Feeds an ExpandableListView with one group per Contact in groups and one child row per entry of
 * that contact's contactFields. Group rows are filled by GroupViewBinder and toggle expansion
 * through GroupToggleListener. Child rows are filled one way for EmailItem and another for
 * PhoneItem, and each gets a ContactItemClickListener holding its group and child position. Both
 * listeners act only after host has been set.
 */
package app.contact;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.ActivityHost;
import app.ui.binding.CardStatsBinding;
import app.ui.binding.ToolbarPagerBinding2;

import com.google.android.material.card.MaterialCardView;

import fr.cytelix.solica.model.Contact;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public final class ContactExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Assigned after construction; while it is null, taps on groups and children are ignored.
     */
    public ActivityHost host;
    /**
     * Keeps the caller's list itself rather than a copy; each element is cast to Contact when
     * read.
     */
    public final List groups;
    public final LayoutInflater inflater;

    public ContactExpandableAdapter(Context context, ArrayList arrayList) {
        this.groups = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getChild(int i, int i2) {
        return ((Contact) this.groups.get(i)).contactFields.get(i2);
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int i, int i2) {
        // Only the position within the group, so the same id appears in every group.
        return i2;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        ToolbarPagerBinding2 bind;
        // Every contactFields entry must be a ContactItem, or this cast throws.
        ContactItem contactItem = (ContactItem) getChild(i, i2);
        // A recycled row is rebound in place. A new row is inflated with the parent for layout
        // params but not attached, because the list adds it itself.
        if (view == null) {
            bind = ToolbarPagerBinding2.bindCard(this.inflater.inflate(2131558484, viewGroup, false));
        } else {
            bind = ToolbarPagerBinding2.bindCard(view);
        }
        Context context = bind.getRoot().getContext();
        if (contactItem instanceof EmailItem) {
            // The icon's colour filter is cleared because a recycled row may still carry the tint
            // a phone row gets on devices without telephony.
            EmailItem emailItem = (EmailItem) contactItem;
            Context context2 = bind.getRoot().getContext();
            ((TextView) bind.pager).setText(emailItem.address);
            // A non-empty label is shown through a formatted string resource. A null or empty
            // label hides the line with GONE, so it takes no space.
            if (!TextUtils.isEmpty(emailItem.label)) {
                ((TextView) bind.toolbar).setVisibility(View.VISIBLE);
                ((TextView) bind.toolbar).setText(context2.getString(2131821990, emailItem.label));
            } else {
                ((TextView) bind.toolbar).setVisibility(View.GONE);
            }
            ((TextView) bind.menu).setVisibility(View.VISIBLE);
            ((TextView) bind.menu).setText(2131822038);
            ((ImageView) bind.headerView).clearColorFilter();
            ((ImageView) bind.headerView).setImageResource(2131230937);
        }
        if (contactItem instanceof PhoneItem) {
            // Phone type 0 is TelephonyManager.PHONE_TYPE_NONE, so z2 is false on a device with no
            // voice radio. The click listener repeats this check before calling.
            boolean z2 = ((TelephonyManager) context.getSystemService("phone")).getPhoneType() != 0;
            PhoneItem phoneItem = (PhoneItem) contactItem;
            Context context3 = bind.getRoot().getContext();
            ((TextView) bind.pager).setText(phoneItem.number);
            if (!TextUtils.isEmpty(phoneItem.label)) {
                ((TextView) bind.toolbar).setVisibility(View.VISIBLE);
                ((TextView) bind.toolbar).setText(context3.getString(2131821990, phoneItem.label));
            } else {
                ((TextView) bind.toolbar).setVisibility(View.GONE);
            }
            ((ImageView) bind.headerView).setImageResource(2131230988);
            // Without telephony the call action becomes INVISIBLE, which still keeps its space,
            // and the phone icon is tinted instead.
            if (z2) {
                ((TextView) bind.menu).setVisibility(View.VISIBLE);
                ((TextView) bind.menu).setText(2131820820);
            } else {
                ((TextView) bind.menu).setVisibility(View.INVISIBLE);
                int color = ContextCompat.getColor(context3, 2131100131);
                ((ImageView) bind.headerView).setColorFilter(color);
            }
        }
        ((MaterialCardView) bind.contentView).setOnClickListener(new ContactItemClickListener(this, i, i2));
        return bind.getRoot();
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int i) {
        // A contact with an empty contactFields list shows no children.
        return ((Contact) this.groups.get(i)).contactFields.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getGroup(int i) {
        return this.groups.get(i);
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getGroupId(int i) {
        return i;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        CardStatsBinding bind;
        Contact contact = (Contact) this.groups.get(i);
        if (view == null) {
            bind = CardStatsBinding.bind(this.inflater.inflate(2131558483, viewGroup, false));
        } else {
            bind = CardStatsBinding.bind(view);
        }
        // z is the expanded flag, which the binder turns into the arrow's rotation.
        GroupViewBinder.bindGroupHeader(bind, contact, z);
        // Kind 0 makes the listener treat this adapter as its payload and toggle group i.
        bind.cardContainer.setOnClickListener(new GroupToggleListener(i, 0, this));
        return bind.card;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        // False because group and child ids are just positions, which shift when the list changes.
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
