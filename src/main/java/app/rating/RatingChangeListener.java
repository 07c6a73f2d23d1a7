/*
 * Forwards RatingBar changes to a RatingView: each change stores the rating, cast to int (3.0
 * becomes 3), in host.rating and hides the host's error text.
 */
package app.rating;

import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingView host;

    public RatingChangeListener(RatingView host) {
        this.host = host;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        host.rating = (int) rating;
        RatingView.clearError(host);
    }
}
