package common;

import android.view.View;

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
public abstract class ClickListenerBase implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public final void onClick(View view) {
        onViewClick(view);
    }
}
