package app.notifications;

import S0.w0_2;

import android.view.View;

import app.ui.binding.InflatedLayoutBinding;

/**
 * The binding is null until it is assigned after construction.
 */
public final class NotificationViewHolder extends w0_2 {
    public InflatedLayoutBinding binding;

    public NotificationViewHolder(View view) {
        super(view);
    }
}
