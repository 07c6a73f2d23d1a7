/*
 * Row holder wrapping a notification item view; the constructor leaves its binding field null for
 * later assignment.
 */
package app.notifications;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import app.ui.binding.InflatedLayoutBinding;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public InflatedLayoutBinding binding;

    public NotificationViewHolder(View view) {
        super(view);
    }
}
