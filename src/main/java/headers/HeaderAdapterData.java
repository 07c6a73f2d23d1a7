/*
 * getHeaderId turns each row's date into a day key, so rows with the same key share one header,
 * and onBindViewHolder shows that day as a full localized date. Both cast the item at a position
 * to Notification.
 */
package headers;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.solica.model.Notification;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The notification centre's sticky headers: one per day, showing the date of its notifications.
 * items is the list the rows show.
 */
public final class HeaderAdapterData {
    public List items;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        // This is 8dp in pixels for the screen density (for example, 16px at density 2), and the
        // sides get twice that.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics()));
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setTextAppearance(com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle2);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setTextColor(0xFF212121);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notification notification = (Notification) items.get(position);
        ((TextView) holder.itemView).setText(notification.dateTime == null ? ""
                : DateFormat.getDateInstance(DateFormat.FULL).format(notification.dateTime));
    }

    /** The day of the notification: rows of one day share a header. */
    public long getHeaderId(int position) {
        Notification notification = (Notification) items.get(position);
        // Rows without a date share key 0 and show an empty header.
        if (notification.dateTime == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(notification.dateTime);
        // DAY_OF_YEAR is at most 366, so year*1000 plus the day never collides: day 45 of year Y
        // gives Y*1000+45.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
