/*
 * Renders a summary card for a form step, with one row for each result step that
 * findResultStepsBefore returns for this step's order. populate reads the name and title from the
 * form item and loads the intervention. For each result step it resolves a StepType from the
 * intervention's type revision, type id and step id. The first form item's data type then picks
 * the photo, audio, video, file or generic row builder. Media rows show a plural count of stored,
 * non-deleted records, while the generic row lists checkbox and text answers. Saving stores a
 * fixed OK label under the field name, and validation never blocks.
 */
package app.ui.summary;

import app.badge.AnalyticsTracker;
import app.dao.DatabaseQueries;
import com.mikepenz.iconics.typeface.IIcon;
import app.json.ApiDataHelper;
import app.ui.binding.EmptyRangeBinding;
import app.ui.binding.ImageTextItemBinding;
import steps.StepItemView;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.view.TintedIconDrawable;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.ResultStep;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.model.StepType;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.StepDataType;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.List;

import kotlinx.coroutines.y_2;

public final class StepSummaryView extends StepItemView {

    /**
     * Holds the card root, the container that rows are appended to, and the title view; it is
     * assigned only when both child views are found.
     */
    public final EmptyRangeBinding binding;
    /**
     * Form item name captured by populate; saveValue uses it as the key, so calling saveValue
     * first passes null.
     */
    public String fieldName;

    public StepSummaryView(Context context) {
        super(context);

        // Inflates without attaching and then adds the view explicitly, so the inflated root
        // itself is returned and can be cast to the card type.
        View rootView = LayoutInflater.from(getContext()).inflate(2131558548, this, false);
        this.addView(rootView);

        // Tracks the id currently being looked up, so the exception below names exactly the view
        // that was not found.
        int i = R.id.container;
        LinearLayout container = (LinearLayout)y_2.d(rootView, R.id.container);
        if (container != null) {
            i = R.id.title;
            TextView title = (TextView)y_2.d(rootView, R.id.title);
            if (title != null) {
                binding =
                        new EmptyRangeBinding((MaterialCardView)rootView, container, title, 1);
                return;
            }
        }

        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Builds one summary row: a 16-unit icon with no padding, the step label, and a single text
     * view inflated into the item's container holding the value. It returns the item root, which
     * populate adds to the card container.
     */
    public static LinearLayout addSummaryRow(LayoutInflater layoutInflater, LinearLayout linearLayout, IIcon iconType, String string, String string2) {
        ImageTextItemBinding imageTextItemBinding = ImageTextItemBinding.inflate(layoutInflater, linearLayout);
        TintedIconDrawable tintedIconDrawable = new TintedIconDrawable(linearLayout.getContext(), iconType);
        tintedIconDrawable.setIconPadding(0);
        tintedIconDrawable.setIconSize(16);
        tintedIconDrawable.setTintResource(2131099727);
        imageTextItemBinding.icon.setImageDrawable(tintedIconDrawable);
        imageTextItemBinding.label.setText(string);
        ViewGroup viewGroup = imageTextItemBinding.container;
        View view = layoutInflater.inflate(2131558776, viewGroup, false);
        viewGroup.addView(view);
        if (view != null) {
            ((TextView)view).setText(string2);
            return imageTextItemBinding.root;
        } else {
            throw new NullPointerException("rootView");
        }
    }

    /**
     * Maps a data type to an icon by enum ordinal, so reordering the enum constants changes the
     * mapping. Ordinal 0 falls through the empty case to the star icon after the switch. Ordinals
     * above 14 hit default and return null, which callers must handle. A null argument throws.
     */
    public static IIcon iconForType(StepDataType stepDataType) {
        switch (stepDataType.ordinal()) {
            default: {
                return null;
            }
            case 14: {
                return CommunityMaterial.Icon2.cmd_floor_plan;
            }
            case 13: {
                return CommunityMaterial.Icon3.cmd_vector_square;
            }
            case 12: {
                return CommunityMaterial.Icon3.cmd_view_list;
            }
            case 11: {
                return CommunityMaterial.Icon.cmd_cursor_pointer;
            }
            case 10: {
                return CommunityMaterial.Icon3.cmd_note_text;
            }
            case 9: {
                return CommunityMaterial.Icon3.cmd_tag_text_outline;
            }
            case 8: {
                return CommunityMaterial.Icon3.cmd_pencil;
            }
            case 7: {
                return CommunityMaterial.Icon3.cmd_map_marker_radius;
            }
            case 6: {
                return CommunityMaterial.Icon3.cmd_paperclip;
            }
            case 5: {
                return CommunityMaterial.Icon3.cmd_video;
            }
            case 4: {
                return CommunityMaterial.Icon3.cmd_microphone;
            }
            case 3: {
                return CommunityMaterial.Icon2.cmd_image;
            }
            case 2: {
                return CommunityMaterial.Icon3.cmd_qrcode_scan;
            }
            case 1: {
                return CommunityMaterial.Icon.cmd_checkbox_marked;
            }
            case 0:
        }

        return CommunityMaterial.Icon3.cmd_star;
    }

    /**
     * Counts the non-deleted AUDIO rows for this intervention and step order and formats the count
     * with a plural resource. For example, a count of 3 selects the plural form for 3 and also
     * passes 3 as its format argument. The database returns a long, which is narrowed to int here.
     */
    public LinearLayout audioRow(StepType stepType, int stepOrder, LayoutInflater layoutInflater, LinearLayout linearLayout) {
        String label = stepType.label;

        int audioCount = (int) DatabaseUtils.queryNumEntries(
            JobApplication.instance.database.getReadableDatabase(),
            "AUDIO",
            "intervention_id = ? and step_order = ? and not is_deleted",
            new String[]{getInterventionId(), String.valueOf(stepOrder)}
        );

        String audioNote = getResources().getQuantityString(
            2131689509,
            audioCount,
            audioCount
        );

        return StepSummaryView.addSummaryRow(layoutInflater, linearLayout, CommunityMaterial.Icon3.cmd_microphone, label, audioNote);
    }

    @Override
    public void saveValue(boolean b) {
        try {
            StepData.saveStepData(getInterventionId(), getOrder(), fieldName, "OK", StepDataType.LABEL, true);
        } catch (Exception exception) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(exception);
        }
    }

    @Override
    public void populate() {
        JsonObject formItem = getFormItem();

        // Captured before the intervention lookup, so the name and title are set even when no
        // intervention is found.
        fieldName = ApiDataHelper.optString(formItem, "name");
        binding.title.setText(ApiDataHelper.optString(formItem, "label"));

        // Without an intervention no rows are built, and the card shows only its title.
        Intervention intervention = InterventionDao.findInterventionByIdIntervention(getInterventionId());
        if (intervention == null) {
            return;
        }

        try {

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            LinearLayout container = binding.container;

            // Each returned step becomes at most one row, appended in the order the query returns
            // them.
            List<ResultStep> resultSteps = DatabaseQueries.findResultStepsBefore(getInterventionId(), this.getOrder());

            for (ResultStep resultStep : resultSteps) {

                // Find the step type of current step
                StepType stepMD = null;

                final String typeId = intervention.getTypeId();
                // The lookup key needs both the type id and the revision; if either is missing,
                // stepMD stays null and the throw below applies.
                if (typeId != null && intervention.getTypeRevision() != null) {
                    final String key = StepType.buildStepKey(intervention.getTypeRevision(), intervention.getTypeId(), resultStep.stepId);
                    stepMD = DatabaseQueries.findStepType(key);
                }

                // Throwing here aborts the whole loop through the outer catch. Rows already added
                // stay, and later steps get none.
                if (stepMD == null) {
                    throw new Exception("cannot find step type for intervention with id " + resultStep.interventionId + " and type " + intervention.getTypeId() + " and version = " + intervention.getTypeRevision());
                }

                // Only the first form item decides which builder handles the step; an empty form
                // array throws on get(0) and is caught by the outer catch.
                final JsonArray formItems = stepMD.form.getJsonElement().getAsJsonArray();
                final JsonObject firstItem = formItems.get(0).getAsJsonObject();

                // "type" of the first item, null when missing, JSON null or unreadable
                String type;
                // getAsString throws for objects and arrays, and that case is treated like a
                // missing type.
                try {
                    JsonElement typeElement = firstItem.get("type");
                    if (typeElement == null || typeElement instanceof JsonNull) {
                        typeElement = null;
                    }
                    type = typeElement != null ? typeElement.getAsString() : null;
                } catch (Exception exception) {
                    type = null;
                }

                StepDataType stepDataType = StepDataType.fromValue(type);

                LinearLayout row = null;

                // A type that fromValue does not recognize produces no row for that step.
                if (stepDataType != null) {
                    // media steps only show a count, other steps list their answers
                    switch (stepDataType.ordinal()) {
                        case 3:
                            // The photo builder receives the numeric intervention id because its
                            // count filters on a different column than the other media tables.
                            row = this.photoRow(stepMD, resultStep.order, intervention.getId(), layoutInflater, container);
                            break;
                        case 4:
                            row = this.audioRow(stepMD, resultStep.order, layoutInflater, container);
                            break;
                        case 5:
                            row = this.videoRow(stepMD, resultStep.order, layoutInflater, container);
                            break;
                        case 6:
                            row = this.fileRow(stepMD, resultStep.order, layoutInflater, container);
                            break;
                        default:
                            // Returns null when no item yields a label or an answer, and the null
                            // check below then skips the step.
                            row = this.buildSummaryRow(stepMD, resultStep.order, layoutInflater, container, formItems);
                    }
                }

                if (row != null) {
                    container.addView(row);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(exception);
        }
    }

    /**
     * Counts the non-deleted STEP_FILE rows for this intervention and step order, formats the
     * count with its own plural resource, and shows it with the paperclip icon.
     */
    public LinearLayout fileRow(StepType stepType, int stepOrder, LayoutInflater layoutInflater, LinearLayout linearLayout) {
        String label = stepType.label;

        int fileCount = (int) DatabaseUtils.queryNumEntries(
            JobApplication.instance.database.getReadableDatabase(),
            "STEP_FILE",
            "intervention_id = ? and step_order = ? and not is_deleted",
            new String[]{getInterventionId(), String.valueOf(stepOrder)}
        );

        String fileNote = getResources().getQuantityString(
            2131689512,
            fileCount,
            fileCount
        );

        return StepSummaryView.addSummaryRow(layoutInflater, linearLayout, CommunityMaterial.Icon3.cmd_paperclip, label, fileNote);
    }

    @Override
    public boolean validate() {
        return true;
    }
    @Override
    public String getViewContentName() {
        return "Summary component";
    }

    @Override
    public String getViewContentId() {
        return "summary";
    }

    /**
     * Counts PHOTO rows matched by the numeric intervention id and step order, excluding deleted
     * rows and rows flagged photo_drawing. Unboxing a null id throws, which populate logs before
     * it stops adding rows.
     */
    public LinearLayout photoRow(StepType stepType, int stepOrder, Long interventionId, LayoutInflater layoutInflater, LinearLayout linearLayout) {
        String label = stepType.label;

        int photoCount = (int) DatabaseUtils.queryNumEntries(
            JobApplication.instance.database.getReadableDatabase(),
            "PHOTO",
            "intervention = ? AND step_order = ? AND NOT is_deleted AND NOT photo_drawing",
            new String[]{String.valueOf((long) interventionId), String.valueOf(stepOrder)}
        );

        String photoNote = getResources().getQuantityString(
            2131689510,
            photoCount,
            photoCount
        );

        return StepSummaryView.addSummaryRow(layoutInflater, linearLayout, CommunityMaterial.Icon2.cmd_image, label, photoNote);
    }

    /**
     * Same pattern as audioRow, but counts rows in the VIDEO table and uses the video plural
     * resource and icon.
     */
    public LinearLayout videoRow(StepType stepType, int stepOrder, LayoutInflater layoutInflater, LinearLayout linearLayout) {

        String label = stepType.label;

        int audioCount = (int) DatabaseUtils.queryNumEntries(
                JobApplication.instance.database.getReadableDatabase(),
                "VIDEO",
                "intervention_id = ? and step_order = ? and not is_deleted",
                new String[]{getInterventionId(), String.valueOf(stepOrder)}
        );

        String audioNote = getResources().getQuantityString(
                2131689513,
                audioCount,
                audioCount
        );

        return StepSummaryView.addSummaryRow(layoutInflater, linearLayout, CommunityMaterial.Icon3.cmd_video, label, audioNote);
    }

    /**
     * Builds a row that lists the answered checkbox and text items of a step, or returns null if
     * none qualify.
     */
    public LinearLayout buildSummaryRow(StepType stepMd, int order, LayoutInflater layoutInflater, LinearLayout linearLayout, JsonArray items) {

        ImageTextItemBinding imageTextItemBinding = ImageTextItemBinding.inflate(layoutInflater, linearLayout);

        // use icon of item type if it's a simple unique item
        IIcon icon = null;
        // The header icon is specific only for a single-item form. For example, one checkbox item
        // shows the checkbox icon, while three items, or a type iconForType cannot map, fall back
        // to the bulleted list icon.
        if (items.size() == 1) {

            final JsonObject firstItem = items.get(0).getAsJsonObject();

            // "type" of the item, null when missing, JSON null or unreadable
            String type;
            try {
                JsonElement typeElement = firstItem.get("type");
                if (typeElement == null || typeElement instanceof JsonNull) {
                    typeElement = null;
                }
                type = typeElement != null ? typeElement.getAsString() : null;
            } catch (Exception exception) {
                type = null;
            }

            StepDataType stepDataType = StepDataType.fromValue(type);

            if (stepDataType != null) {
                icon = iconForType(stepDataType);
            }
        }

        icon = icon == null ? CommunityMaterial.Icon2.cmd_format_list_bulleted : icon;
        TintedIconDrawable tintedIconDrawable = new TintedIconDrawable(linearLayout.getContext(), icon);
        tintedIconDrawable.setIconPadding(0);
        tintedIconDrawable.setIconSize(16);
        tintedIconDrawable.setTintResource(2131099727);
        imageTextItemBinding.icon.setImageDrawable(tintedIconDrawable);

        imageTextItemBinding.label.setText(stepMd.label);

        ViewGroup viewGroup = imageTextItemBinding.container;
        // Each form item may add one line to the row's container; items whose type is not
        // recognized are skipped.
        for (Object formItemHierarchy : items) {

            JsonObject formItem = ((JsonElement) formItemHierarchy).getAsJsonObject();

            StepDataType type = StepDataType.fromValue(ApiDataHelper.optString(formItem, "type"));

            if (type == null)
                continue;

            IIcon iconType = iconForType(type);
            CharSequence responses = null;
            String label = null;

            // only checkbox (1) and text answers (10, 11) are listed
            switch (type.ordinal()) {
                case 1: {
                    // Inside the switch, continue moves on to the next form item, so an item with
                    // no stored data adds nothing.
                    StepData stepData = DatabaseQueries.findStepDataForStep(order, getInterventionId(), ApiDataHelper.optString(formItem, "name"));

                    if (stepData == null)
                        continue;

                    // The stored value is parsed as a JSON array of option objects. For example,
                    // [{label A, value true}, {label B, value false}, {label C, value true}]
                    // yields "✓ A", a newline, then "✓ C". Options without a value count as
                    // unchecked, and labels are passed through Tools.parseHtml.
                    JsonArray jsonArray = N5_2.u(stepData.value).getAsJsonArray();

                    label = ApiDataHelper.optString(formItem, "label");
                    responses = "";

                    for (int i = 0; i < jsonArray.size(); ++i) {
                        boolean isLastItem = i == jsonArray.size() - 1;
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                        if (ApiDataHelper.optBoolean(jsonObject, "value", false)) {
                            responses = TextUtils.concat(responses, responses.length() > 0 ? "\n" : "", "\u2713 ", Tools.parseHtml(ApiDataHelper.optString(jsonArray.get(i).getAsJsonObject(), "label")));
                        }
                    }
                    break;
                }
                case 10:
                case 11: {
                    StepData stepData = DatabaseQueries.findStepDataForStep(order, getInterventionId(), ApiDataHelper.optString(formItem, "name"));

                    if (stepData == null)
                        continue;

                    label = ApiDataHelper.optString(formItem, "label");
                    // Text answers are shown exactly as stored, without parsing.
                    responses = stepData.value;
                    break;
                }
            }

            // Other types leave both label and responses null and are dropped here. An answered
            // item with an empty label is still shown.
            if (TextUtils.isEmpty(label) && TextUtils.isEmpty(responses)) {
                continue;
            }

            // The line is added before its child views are looked up, so a missing view throws
            // after the line is already attached. missingId tracks the id being looked up, as in
            // the constructor.
            View itemView = layoutInflater.inflate(2131558775, viewGroup, false);
            viewGroup.addView(itemView);

            int missingId = 2131362339;
            ImageView iconView = (ImageView) y_2.d(itemView, 2131362339);
            if (iconView != null) {
                missingId = 2131362847;
                TextView responsesView = (TextView) y_2.d(itemView, 2131362847);
                if (responsesView != null) {
                    missingId = 2131362934;
                    TextView labelView = (TextView) y_2.d(itemView, 2131362934);
                    if (labelView != null) {
                        TintedIconDrawable tintedIconDrawable2 = null;
                        // The per-line icon is 12 units with a different tint from the header. A
                        // null iconType clears the image rather than leaving a stale one.
                        if (iconType != null) {
                            tintedIconDrawable2 = new TintedIconDrawable(linearLayout.getContext(), iconType, false);
                            tintedIconDrawable2.setIconPadding(0);
                            tintedIconDrawable2.setIconSize(12);
                            tintedIconDrawable2.setTintResource(2131099726);
                        }
                        iconView.setImageDrawable(tintedIconDrawable2);
                        labelView.setText(label);
                        responsesView.setText(responses);
                        continue;
                    }
                }
            }

            String missingName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // A null return tells populate to add nothing for this step.
        return viewGroup.getChildCount() == 0 ? null : imageTextItemBinding.root;


    }
}
