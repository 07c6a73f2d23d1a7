/*
 * Form step card that shows a set of diagram images in a swipeable pager with tabs. The
 * constructor inflates and binds the card. populate then reads the step's form item JSON, builds
 * one Diagram per usable image entry and hands the list to DiagramPagerAdapter. It also keeps the
 * item's name for saveValue, which stores the value "OK" under that name. validate accepts every
 * time, so this step never holds up validation.
 */
package app.diagram;

import app.badge.AnalyticsTracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fr.cytelix.solica.interventions.process.components.diagram.Diagram;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.StepDataType;

import app.ui.binding.CardDiagramBinding;

import app.json.ApiDataHelper;

import steps.StepItemView;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;
import fr.cytelix.solica.R;

public final class DiagramCard extends StepItemView {
    public final CardDiagramBinding binding;
    public String stepName;

    public DiagramCard(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_diagram, this, false);
        addView(view);
        // Looks up the card's views; a missing one is reported by its resource name.
        int missingId = 2131362734;
        TabLayout tabs = (TabLayout) y_2.d(view, 2131362734);
        if (tabs != null) {
            missingId = 2131362898;
            TextView label = (TextView) y_2.d(view, 2131362898);
            if (label != null) {
                missingId = 2131363027;
                ViewPager pager = (ViewPager) y_2.d(view, 2131363027);
                if (pager != null) {
                    binding = new CardDiagramBinding((MaterialCardView) view, tabs, label, pager, 4);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void saveValue(boolean silent) {
        try {
            StepData.saveStepData(getInterventionId(), getOrder(), stepName, "OK", StepDataType.DIAGRAM, true);
        } catch (Exception exception) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(exception);
        }
    }

    @Override
    public String getViewContentName() {
        return "Diagram component";
    }

    @Override
    public String getViewContentId() {
        return "diagram";
    }

    @Override
    public final void populate() {
        JsonObject itemObject = getFormItem();
        // The type id comes from the stored intervention, and every Diagram built below carries
        // it.
        String typeId = InterventionDao.findInterventionByIdIntervention(getInterventionId()).getTypeId();
        
        binding.label.setText(ApiDataHelper.optString(itemObject, "label"));
        ArrayList<Diagram> diagramList = new ArrayList<>();
        
        // Missing opts leaves the list empty, and a missing images array is treated as empty.
        JsonObject diagramsObject = ApiDataHelper.optObject(itemObject, "opts");
        
        if(diagramsObject != null) {
            JsonArray diagrams = ApiDataHelper.optArray(diagramsObject, "images");

            if (diagrams == null) diagrams = new JsonArray();
            for (final JsonElement sd : diagrams) {
                // Entries that are not objects, or that lack an image object, are skipped instead
                // of failing the whole list.
                if (!(sd instanceof JsonObject)) continue;
                JsonObject e = sd.getAsJsonObject();
                JsonObject j = ApiDataHelper.optObject(e, "image");
                if (j == null) continue;
                String uuid = ApiDataHelper.optString(j, "_id");
                String type = a4_2.e(ApiDataHelper.optString(j, "type"));
                Diagram d = new Diagram();
                d.setUuid(uuid);
                d.setTypeId(typeId);
                // The file name joins the image id and the converted type with a dot.
                d.setFileName(Diagram.joinWithDot(uuid, type));
                // The comment is read from the outer entry, not from its image object.
                d.setComment(ApiDataHelper.optString(e, "comment"));
                diagramList.add(d);
            }
        }
        String name = null;
        // The name stays null when the key is absent, is JSON null, or cannot be read as a string;
        // the exception is swallowed.
        try {
            JsonElement nameElement = itemObject.get("name");
            if (nameElement == null || nameElement instanceof JsonNull) nameElement = null;
            if (nameElement != null) name = nameElement.getAsString();
        } catch (Exception localException) {}

        stepName = name;
        binding.pager.setAdapter(new DiagramPagerAdapter(this, diagramList));
        // Keeps the pager out of its parent's saved-state pass, so restoring the hierarchy does
        // not push state onto pagers in other cards that share the same view id.
        binding.pager.setSaveFromParentEnabled(false);
        binding.pager.setClickable(true);
        // Tabs appear only with two or more diagrams: three images give three tabs, while one
        // image or none hides the tab strip.
        if(diagramList.size() > 1) binding.tabs.setupWithViewPager(binding.pager, false);
        else binding.tabs.setVisibility(View.GONE);
    }

    @Override
    public final boolean validate() {
        return true;
    }
}
