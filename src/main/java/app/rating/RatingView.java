/*
 * Shows a five-star rating step bound to one named form field. populate reads the label, the
 * required flag and the default from the form item JSON, restores the saved rating or falls back
 * to the default, and attaches a RatingChangeListener that keeps rating current. saveValue and
 * validate both write rating as a NOTATION StepData string under fieldName, so populate has to run
 * first to set that name. validate also shows an error when a required rating is not positive or
 * when saving throws.
 */
package app.rating;

import app.badge.AnalyticsTracker;

import app.dao.DatabaseQueries;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.json.ApiDataHelper;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.utils.StepDataType;

import app.ui.binding.RatingBinding;

import kotlinx.coroutines.y_2;

import steps.StepItemView;

public final class RatingView extends StepItemView {

    /**
     * Set only when all three child views are found; otherwise the constructor throws
     * NullPointerException with the missing view's resource name.
     */
    public final RatingBinding binding;
    public int rating;
    /**
     * Null until populate reads the item's name.
     */
    public String fieldName;
    public boolean required = false;
    /**
     * Used when no value is saved or the saved value can't be parsed.
     */
    public int defaultValue = 0;

    public RatingView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.step_item_rating, this, false);
        addView(view);
        // Bind the child views; report the first one that is missing
        int missingId = 2131362616;
        RatingBar ratingBar = (RatingBar) y_2.d(view, 2131362616);
        if (ratingBar != null) {
            missingId = 2131362883;
            TextView errorText = (TextView) y_2.d(view, 2131362883);
            if (errorText != null) {
                missingId = 2131362898;
                TextView labelText = (TextView) y_2.d(view, 2131362898);
                if (labelText != null) {
                    binding = new RatingBinding((MaterialCardView) view, ratingBar, errorText, labelText);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void saveValue(boolean next) {
        // The next flag is ignored, and a failed save is printed and logged but never rethrown, so
        // the caller can't tell it failed.
        try {
            StepData.saveStepData(getInterventionId(), getOrder(), fieldName, String.valueOf(rating), StepDataType.NOTATION, true);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }
    }

    @Override
    public final void populate() {
        JsonObject data = getFormItem();
        binding.labelText.setText(ApiDataHelper.optString(data, "label"));
        
        // Without opts, required and defaultValue keep their values, false and 0 on a new view.
        if (data.has("opts")) {
            JsonObject opts = data.getAsJsonObject("opts");
            required = ApiDataHelper.optBoolean(opts, "required", false);
            defaultValue = ApiDataHelper.optInt(opts, "default", 0);
        }
        
        fieldName = ApiDataHelper.optString(data, "name");

        String interventionId = getInterventionId();
        StepData stepData = DatabaseQueries.findStepDataForStep(getOrder(), interventionId, fieldName);
        if (stepData != null) {
            try {
                // A saved "4" gives 4, while "abc" or a null value throws NumberFormatException
                // and falls back to defaultValue.
                rating = Integer.parseInt(stepData.value);
            } catch (Exception e) {
                rating = defaultValue;
            }
        } else {
            rating = defaultValue;
        }
        // With step 1 and 5 stars the bar yields whole values from 0 to 5, so the listener's int
        // cast loses nothing.
        binding.ratingBar.setStepSize(1);
        binding.ratingBar.setNumStars(5);
        // On the first populate no listener is attached yet, so restoring the rating doesn't clear
        // the error through it.
        binding.ratingBar.setRating(rating);
        binding.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        binding.ratingBar.setEnabled(!readOnly);
    }

    @Override
    public final boolean validate() {
        String error = null;
        try {
            // A required rating of 0 sets the error, yet the save below still runs and stores "0".
            if (required && rating <= 0) {
                error = getContext().getString(R.string.component_rating_error);
            }
            StepData.saveStepData(getInterventionId(), getOrder(), fieldName, String.valueOf(rating), StepDataType.NOTATION, true);
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            // A save failure replaces any required-rating error with the save error text.
            error = getContext().getString(R.string.step_error_save);
        }
        setError(error);
        // True only when no error text is set, for example a required rating of 3 that saves
        // without an exception.
        return TextUtils.isEmpty(error);
    }

    @Override
    public String getViewContentId() {
        return "rating";
    }

    @Override
    public String getViewContentName() {
        return "Rating component";
    }

    /**
     * Static so the listener can call it; passing null hides the error text.
     */
    public static void clearError(RatingView ratingView) {
        ratingView.setError(null);
    }

    private void setError(String s) {
        // Null or empty text uses GONE, so the hidden error takes no layout space.
        if (TextUtils.isEmpty(s))
            binding.errorText.setVisibility(View.GONE);
        else {
            binding.errorText.setText(s);
            binding.errorText.setVisibility(View.VISIBLE);
        }
    }

    public RatingBinding getBinding() {
        return binding;
    }
}
