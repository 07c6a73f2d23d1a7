/*
 * Builds a filter panel for equipment. The constructor inflates its layout, checks that six child
 * views exist, wraps them in a binding, and fills an autocomplete field with the labels of the
 * current company's equipment categories. A click on a suggestion goes to a
 * FilterItemClickListener that also receives the category list, and one TextInputLayout starts
 * hidden. addEquipmentTypeRow relies on that binding: it appends one row per call, labelled
 * "category - type" and tagged with its EquipmentType, to a container that it then makes visible.
 * Both methods throw NullPointerException naming the first required view they could not find.
 */
package fr.cytelix.loka.view;

import app.dao.CategoryCount;
import app.dao.EquipmentCategoryDao;

import app.filter.FilterItemClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.binding.FilterChip;
import app.ui.binding.ToolbarPagerBinding2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import fr.cytelix.alia.activity.ActionClickListener;
import fr.cytelix.loka.model.EquipmentCategory;
import fr.cytelix.loka.model.EquipmentType;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlinx.coroutines.y_2;

public class MapEquipmentTypeFilterView extends LinearLayout
{
    public static final int NO_SELECTION           = 0;
    /**
     * Assigned only on the success path; otherwise the constructor throws, so every built instance
     * has a binding that addEquipmentTypeRow can use.
     */
    public final ToolbarPagerBinding2 binding;
    public List equipmentTypes = new ArrayList<>();

    public MapEquipmentTypeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and then added by hand, so inflate returns the layout
        // root itself and the lookups below search that root.
        View root = getLayoutInflater().inflate(2131558770, this, false);

        addView(root);

        // Each lookup first stores its id in missingId; when a lookup returns null, control falls
        // out of the nested ifs and the exception below names that id.
        int missingId = 2131361926;
        AutoCompleteTextView categoryInput = (AutoCompleteTextView) y_2.d(root, 2131361926);
        if (categoryInput != null) {
            missingId = 2131361946;
            AutoCompleteTextView typeInput = (AutoCompleteTextView) y_2.d(root, 2131361946);
            if (typeInput != null) {
                missingId = 2131362206;
                TextView emptyLabel = (TextView) y_2.d(root, 2131362206);
                if (emptyLabel != null) {
                    missingId = 2131362244;
                    LinearLayout selectionList = (LinearLayout) y_2.d(root, 2131362244);
                    if (selectionList != null) {
                        missingId = 2131362780;
                        TextInputLayout categoryInputLayout = (TextInputLayout) y_2.d(root, 2131362780);
                        if (categoryInputLayout != null) {
                            missingId = 2131362838;
                            TextInputLayout typeInputLayout = (TextInputLayout) y_2.d(root, 2131362838);
                            if (typeInputLayout != null) {
                                this.binding = new ToolbarPagerBinding2((LinearLayout) root, categoryInput, typeInput,
                                        emptyLabel, selectionList, categoryInputLayout, typeInputLayout, 14);

                                // Categories are loaded for the current user's company, so
                                // currentUser must be set before this view is inflated.
                                String userId = JobApplication.currentUser.companyId;

                                List<CategoryCount> categories = EquipmentCategoryDao.INSTANCE.findWithEquipmentCount(userId);


                                // A null result stays null; otherwise the labels keep the same
                                // order as categories, which the click listener also receives.
                                List<String> categoryLabels = categories == null ? null : categories.stream()
                                        .map(count -> count.category.getLabel())
                                        .collect(Collectors.toList());


                                ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(this.getContext(),
                                        2131558741, categoryLabels);

                                ((AutoCompleteTextView)this.binding.contentView).setAdapter(autoCompleteAdapter);
                                ((AutoCompleteTextView)this.binding.contentView).setOnItemClickListener(new FilterItemClickListener(this, categories, 0));

                                ((TextInputLayout)this.binding.pager).setVisibility(GONE);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private LayoutInflater getLayoutInflater()
    {
        return LayoutInflater.from(this.getContext());
    }

    /**
     * Each call hides the TextView held in binding.fab and then adds one more row; calling it
     * twice with the same type adds two rows.
     */
    public final void addEquipmentTypeRow(EquipmentType equipmentType)
    {
        ((TextView)this.binding.fab).setVisibility(GONE);

        // Inflated against the container so it gets the container's layout parameters, but not
        // attached yet; addView below attaches it after the label is set.
        View row = this.getLayoutInflater().inflate(2131558587, (LinearLayout)binding.menu, false);

        int missingId = 2131361984;
        MaterialButton chipButton = (MaterialButton) y_2.d(row, 2131361984);
        if (chipButton != null) {
            missingId = 2131362245;
            TextView chipLabel = (TextView) y_2.d(row, 2131362245);
            if (chipLabel != null) {
                LinearLayout rowLayout = (LinearLayout) row;
                FilterChip filterChip = new FilterChip(rowLayout, chipButton, chipLabel, 0);

                // The category is looked up only when the type names one; a type without a
                // category leaves category null.
                EquipmentCategory category = equipmentType.category != null
                        ? (EquipmentCategory) EquipmentCategoryDao.INSTANCE.findByRemoteId(equipmentType.category)
                        : null;

                // Example: with no category found and a type of "Pump", the label reads " - Pump".
                chipLabel.setText(new StringBuilder()
                        .append(category != null ? category.getLabel() : "")
                        .append(" - ")
                        .append(equipmentType.getType()).toString());

                ((LinearLayout)this.binding.menu).addView(rowLayout);
                // The row carries its EquipmentType as a tag, so code holding the row can tell
                // which type it stands for.
                rowLayout.setTag(equipmentType);

                chipButton.setOnClickListener(new ActionClickListener(14, this, filterChip));

                ((LinearLayout)this.binding.menu).setVisibility(VISIBLE);
                return;
            }
        }
        // Follows the same missing-view rule as the constructor, using the row's resources.
        String resourceName = row.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
