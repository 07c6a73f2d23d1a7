package factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.binding.TextPairBinding;

import intervention.step.HeaderViewHolder;
import intervention.step.RangeLabelsController;

/**
 * The rows around a step's list of files, photos, audios or videos: the header with the step's
 * title, and the summary with the count and the min/max limits.
 */
public final class RangeLabelsHelper {
    private RangeLabelsHelper() {
    }

    private static TextPairBinding inflate(ViewGroup parent) {
        TextPairBinding binding = TextPairBinding.bindTexts(LayoutInflater.from(parent.getContext()).inflate(fr.cytelix.solica.R.layout.step_list_header, parent, false));
        return new TextPairBinding(binding.root, binding.firstText, binding.secondText, 4);
    }

    public static HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflate(parent));
    }

    public static RangeLabelsController createViewHolder(ViewGroup parent) {
        return new RangeLabelsController(inflate(parent));
    }
}
