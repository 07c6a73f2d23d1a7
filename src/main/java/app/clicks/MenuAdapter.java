/*
 * Draws one collapsible section of a drawer menu: a header row with a title and an optional
 * chevron, then one row per entry in items. createHeaderHolder and createItemHolder bind each
 * layout's views once. bindHeader and bindItem then fill those views from the fields title, items,
 * clickable, collapsed and textColor. Collapsing only makes getItemCount report zero rows, so the
 * section shows just its header. bindItem casts the adapter to DrawerMenuItem, so each concrete
 * subclass must be one, and its position decides how entries are typed and coloured.
 */
package app.clicks;

import app.adapter2.PdfViewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.controller.DrawerMenuItem;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.ItemTextMenuBinding;

import androidx.core.content.ContextCompat;
import compat.ThemeColors;

import section.SectionAdapter;
import section.SectionConfig;
import sections.SectionHeader;

import text.watchers.MenuItemClickListener;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.y_2;
import fr.cytelix.solica.R;

public abstract class MenuAdapter extends SectionHeader {

    public SectionAdapter listener;
    public String title;
    /**
     * Raw list of MenuItem2 entries. In the section at position 0 each must be an AppMenuItem, and
     * elsewhere a SimpleMenuItem, or bindItem fails its cast.
     */
    public List items;
    /**
     * When true, the header shows a chevron and gets a click handler; when false, both are
     * removed.
     */
    public boolean clickable;
    /**
     * While true, getItemCount returns 0 and the header chevron points down.
     */
    public boolean collapsed;
    /**
     * Colour for the header title only; entry labels pick their own colour in bindItem.
     */
    public int textColor;

    @Override
    public final int getItemCount() {
        // Example: four items give 4 when expanded and 0 when collapsed.
        return !collapsed ? items.size() : 0;
    }

    @Override
    public final PdfViewHolder createEmptyHolder(View itemView) {
        return new EmptyItemHolder(itemView);
    }

    @Override
    public final PdfViewHolder createHeaderHolder(View itemView) {
        ImageItemHolder holder = new ImageItemHolder(itemView);
        // Looks up the header's views; a missing one is reported by its resource name.
        int missingId = 2131362320;
        ImageView icon = (ImageView) y_2.d(itemView, 2131362320);
        if (icon != null) {
            missingId = 2131362381;
            LinearLayout container = (LinearLayout) y_2.d(itemView, 2131362381);
            if (container != null) {
                missingId = 2131362847;
                TextView titleView = (TextView) y_2.d(itemView, 2131362847);
                if (titleView != null) {
                    // The header layout's root must be a LinearLayout for this cast to succeed.
                    holder.binding = new ImageTextItemBinding((LinearLayout) itemView, icon, container, titleView, 0);
                    return holder;
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final PdfViewHolder createItemHolder(View itemView) {
        TextItemHolder holder = new TextItemHolder(itemView);
        // Looks up the row's views; a missing one is reported by its resource name.
        int missingId = 2131362317;
        ImageView icon = (ImageView) y_2.d(itemView, 2131362317);
        if (icon != null) {
            missingId = 2131362847;
            TextView label = (TextView) y_2.d(itemView, 2131362847);
            if (label != null) {
                missingId = 2131362856;
                TextView badge = (TextView) y_2.d(itemView, 2131362856);
                if (badge != null) {
                    // The row layout's root must also be a LinearLayout.
                    holder.binding = new ItemTextMenuBinding((LinearLayout) itemView, icon, label, badge, 0);
                    return holder;
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bindHeader(PdfViewHolder holder) {
        // Other holder types, such as the empty holder, are left untouched.
        if (!(holder instanceof ImageItemHolder)) return;

        ImageItemHolder itemHolder = (ImageItemHolder) holder;

        String caption = title;

        // An empty or null title hides the whole title container, not only the text.
        if(TextUtils.isEmpty(caption)) itemHolder.binding.container.setVisibility(View.GONE);
        else itemHolder.binding.container.setVisibility(View.VISIBLE);

        // Only titles of two or more characters are styled. A one-character title sets no text,
        // yet its container stays visible.
        if (!TextUtils.isEmpty(caption) && caption.length() > 1) {
            // Example: "Tools" becomes "TOOLS", with "T" at 18dip and "OOLS" at 14dip, all bold;
            // span ends use the original title's length.
            SpannableString s = new SpannableString(caption.toUpperCase(Locale.getDefault()));
            s.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(14, true), 1, caption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, caption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.binding.title.setText(s);
        }
        else itemHolder.binding.title.setText(null);
        // Set on every bind so a reused holder does not keep an earlier colour.
        itemHolder.binding.title.setTextColor(textColor);

        final int paddingVertical = 0;

        // Clickable headers show a chevron for the current state: down while collapsed, up while
        // expanded, tinted with the primary text colour at size 12.
        if(clickable){
            itemHolder.itemView.setOnClickListener(new ClickHandler(0, this));
            ImageView icon = itemHolder.binding.icon;

            TintedIconDrawable d = new TintedIconDrawable(itemHolder.itemView.getContext(),
                    collapsed ? CommunityMaterial.Icon.cmd_chevron_down : CommunityMaterial.Icon.cmd_chevron_up);
            d.setIconPadding(paddingVertical);
            d.setTintColor(ThemeColors.resolveColor(itemHolder.itemView.getContext(), R.color.color_text_primary));
            d.setIconSize(12);

            icon.setImageDrawable(d);
            itemHolder.binding.icon.setVisibility(View.VISIBLE);
        }
        else {
            // Clearing the listener and hiding the icon undo what an earlier clickable bind may
            // have left on a reused view.
            itemHolder.itemView.setOnClickListener(null);
            itemHolder.binding.icon.setVisibility(View.GONE);
        }

    }

    @Override
    public final void bindItem(PdfViewHolder holder, int position) {
        if (!(holder instanceof TextItemHolder)) return;
        Context context = holder.itemView.getContext();
        // Casts the raw list element, so an entry that is not a MenuItem2 throws here.
        MenuItem2 item = (MenuItem2) items.get(position);
        TextItemHolder itemHolder = (TextItemHolder) holder;
        itemHolder.binding.icon.setImageDrawable(item.getIcon(context, JobApplication.currentUser));
        String label = item.getLabel(context);
        itemHolder.binding.label.setText(label);
        // The selected app item or a highlighted simple item is drawn in the primary colour.
        DrawerMenuItem menu = (DrawerMenuItem) this;
        int titleColor;
        switch (menu.position) {
            case 0: {
                AppMenuItem appMenuItem = (AppMenuItem) item;
                // Compared by reference, so only the exact selected instance gets the primary
                // colour; every other entry gets the dark mono text colour.
                if (menu.activity.selectedMenuItem == appMenuItem) {
                    titleColor = Tools.getThemeColor(context, R.attr.colorPrimary);
                    break;
                }
                titleColor = ThemeColors.resolveColor(context, R.color.mono_primary_text_color_dark);
                break;
            }
            default: {
                // In sections other than position 0, the highlighted flag alone decides between
                // primary and mono colour.
                if (((SimpleMenuItem) item).highlighted) {
                    titleColor = Tools.getThemeColor(context, R.attr.colorPrimary);
                    break;
                }
                titleColor = ThemeColors.resolveColor(context, R.color.mono_primary_text_color_dark);
                break;
            }
        }
        itemHolder.binding.label.setTextColor(titleColor);

        Integer badge = item.getBadgeCount(context, JobApplication.currentUser);

        // A null, zero or negative count hides the badge; a count of 5 shows "5".
        if (badge == null || badge <= 0) itemHolder.binding.badge.setVisibility(View.GONE);
        else {
            // Visible badges get the bubble background, styled through a theme wrapper when
            // getBadgeBackground is not null. Otherwise the count is drawn as plain text with no
            // background.
            if(item.isBadgeVisible(context)) {
                itemHolder.binding.badge.setTextColor(ThemeColors.resolveColor(context, R.color.mono_primary_text_color));
                Integer resource = item.getBadgeBackground();
                if (resource != null)
                    itemHolder.binding.badge.setBackground(ContextCompat.getDrawable(
                            new ContextThemeWrapper(context, resource), R.drawable.background_bubble));
                else itemHolder.binding.badge.setBackgroundResource(R.drawable.background_bubble);
            }
            else {
                itemHolder.binding.badge.setTextColor(ThemeColors.resolveColor(context, R.color.color_text_primary));
                itemHolder.binding.badge.setBackground(null);
            }

            itemHolder.binding.badge.setText(String.valueOf(badge));
            itemHolder.binding.badge.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, replacing the one a reused row held for its
        // previous item.
        MenuItemClickListener listener = new MenuItemClickListener(4, this, item);
        itemHolder.itemView.setOnClickListener(listener);
    }

    public MenuAdapter(SectionConfig config) {
        super(config);
    }
}
