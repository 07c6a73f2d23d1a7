/*
 * Form field that shows a signature pad for one step of an intervention, shows any stored
 * signature, and saves a new one as a drawing queued for upload. populate reads the form item,
 * looks up the stored drawing, and lets SignatureChangeListener fill the signature field once the
 * image loads. saveValue compares that field with the pad and, only on a change, writes step data
 * and calls saveDrawing. populate must run before saveValue, validate or saveDrawing, since they
 * rely on fieldName and required.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.badge.AnalyticsTracker;
import app.callback.MultiCallback;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import app.ui.binding.SignatureFieldBinding;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;

import fr.cytelix.solica.model.Drawing;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.StepDataType;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.SignatureComponentView;
import fr.cytelix.solica.utils.views.ViewSignature;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.form.FormItemComponent;
import steps.StepItemView;

public final class SignatureFieldView extends StepItemView implements FormItemComponent {
    public final SignatureFieldBinding binding;
    public final MultiCallback listener;
    /**
     * Set by populate; together with the step order and intervention id it keys the stored
     * drawing, and it forms part of the image file name.
     */
    public String fieldName;
    public boolean required;
    /**
     * Signature delivered by SignatureChangeListener, or null until one arrives; saveValue
     * compares the pad against it to detect an edit.
     */
    public ViewSignature.Signature signature;

    public SignatureFieldView(Context context) {
        super(context);
        this.listener = new MultiCallback(1, this);
        this.required = false;
        final View inflate = LayoutInflater.from(this.getContext()).inflate(2131558543, this, false);
        this.addView(inflate);
        // n holds the id currently being checked, so the exception below names the first view that
        // came back null.
        int n = 2131362868;
        final TextView description = (TextView)kotlinx.coroutines.y_2.d(inflate, 2131362868);
        if (description != null) {
            n = 2131362883;
            final TextView error = (TextView)kotlinx.coroutines.y_2.d(inflate, 2131362883);
            if (error != null) {
                n = 2131362898;
                final TextView label = (TextView)kotlinx.coroutines.y_2.d(inflate, 2131362898);
                if (label != null) {
                    n = 2131363031;
                    final SignatureComponentView signatureView = (SignatureComponentView)kotlinx.coroutines.y_2.d(inflate, 2131363031);
                    if (signatureView != null) {
                        this.binding = new SignatureFieldBinding((MaterialCardView)inflate, description, error, label, signatureView);
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(n)));
    }

    /**
     * A null or empty message hides the error line; any other text is shown in it.
     */
    private void setError(final String text) {
        if (TextUtils.isEmpty((CharSequence)text)) {
            this.binding.error.setVisibility(View.GONE);
        } else {
            this.binding.error.setText((CharSequence)text);
            this.binding.error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getViewContentId() {
        return "signature";
    }

    @Override
    public String getViewContentName() {
        return "Signature component";
    }

    @Override
    public androidx.lifecycle.LifecycleObserver prepareLauncher(final androidx.activity.result.ActivityResultRegistry activity, final String s) {
        return this.binding.signatureView.attachLifecycle(activity, s);
    }

    @Override
    public void saveValue(boolean isCanceled) {
        final ViewSignature.Signature signature = this.binding.signatureView.getSignature();
        // Two nulls count as equal, so an untouched empty pad writes nothing.
        if (!Objects.equals(this.signature, signature)) {
            // Step data is written on any change, including a cleared pad; the image itself is
            // saved only when the pad holds a non-blank signature.
            StepData.saveStepData(this.getInterventionId(), this.getOrder(), this.fieldName, "", StepDataType.DRAWING, true);
            final ViewSignature.Signature signature2 = this.binding.signatureView.getSignature();
            if (signature2 != null && !signature2.isBlank()) {
                try {
                    this.saveDrawing();
                }
                catch (Exception ex) {
                    ErrorLogger.logException(AnalyticsTracker.Companion, ex);
                }
            }
        }
    }

    @Override
    public void populate() {
        final JsonObject formItem = this.getFormItem();
        this.fieldName = ApiDataHelper.optString(formItem, "name");
        // Missing opts become an empty object, so both options below fall back to false.
        JsonObject object = ApiDataHelper.optObject(formItem, "opts");
        if (object == null) {
            object = new JsonObject();
        }
        if (formItem.has("label")) {
            this.binding.label.setText((CharSequence)formItem.get("label").getAsString());
            this.binding.label.setVisibility(View.VISIBLE);
        }
        else {
            this.binding.label.setVisibility(View.GONE);
        }
        final boolean optBoolean = ApiDataHelper.optBoolean(object, "signature", false);
        this.required = ApiDataHelper.optBoolean(object, "required", false);
        final Drawing drawingByStep = DatabaseQueries.findDrawing(this.getOrder(), this.getInterventionId(), this.fieldName);
        // A stored drawing disables drawing straight away; SignatureChangeListener re-enables it
        // only for an editable field whose loaded signature is null or blank.
        if (drawingByStep != null) {
            this.binding.signatureView.setDrawingEnabled(false);
            Drawing.loadImage(this.getContext(), drawingByStep, JobApplication.currentUser.account.forModule(AppModule.SOLI), new SignatureChangeListener(this));
        }
        else {
            this.binding.signatureView.setDrawingEnabled(!this.readOnly);
        }
        // Full-screen mode and clearing stay available whenever the field is editable, even when a
        // signature is already stored.
        this.binding.signatureView.setFullScreenEnabled(!this.readOnly);
        this.binding.signatureView.setClearEnabled(!this.readOnly);
        this.binding.signatureView.setListener(this.listener);
        if (!this.readOnly) {
            if (optBoolean) {
                Date date;
                // Uses the stored drawing's date when it has one, and the current time otherwise.
                if (drawingByStep != null && drawingByStep.getDatetime() != null) {
                    date = drawingByStep.getDatetime();
                }
                else {
                    date = new Date();
                }
                final Intervention interventionByIdIntervention = InterventionDao.findInterventionByIdIntervention(this.getInterventionId());
                if (interventionByIdIntervention != null) {
                    // Fills the string resource with the shipping city, or an empty string when it
                    // is null, and the date in the locale's best pattern for day, month, year,
                    // hour and minute.
                    this.binding.description.setText((CharSequence)String.format(this.getResources().getString(2131820987), new Object[] { (interventionByIdIntervention.getShippingEntityAddressCity() != null) ? interventionByIdIntervention.getShippingEntityAddressCity() : "", new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyyHHmm"), Locale.getDefault()).format(date) }));
                }
                // Made visible even when no intervention is found and the text was not set.
                this.binding.description.setVisibility(View.VISIBLE);
            }
            else {
                this.binding.description.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean validate() {
        // s stays null unless the field is required and the pad is empty or blank; the result is
        // true only when no error text was set.
        String s = null;
        if (this.required) {
            final ViewSignature.Signature signature = this.binding.signatureView.getSignature();
            if (signature == null || signature.isBlank()) {
                s = this.getContext().getString(2131821114);
            }
        }
        this.setError(s);
        return TextUtils.isEmpty(s);
    }

    public void saveDrawing() {
        // Reuses the stored record for this step and field so that its original date is kept; only
        // a new record gets the current time.
        Drawing ld = DatabaseQueries.findDrawing(this.getOrder(), this.getInterventionId(), this.fieldName);

        if (ld == null) {
            ld = new Drawing();
            ld.setDatetime(new Date());
        }
        ld.setInterventionId(this.getInterventionId());
        ld.setStatus(RecordStatus.DIRTY);
        ld.setStepOrder(this.getOrder());
        final File directory = s0_2.l(this.getContext(), this.getInterventionId(), "drawing");
        // For example, step 3 with field sig gives 3-sig-drawing.png; a null directory leaves the
        // path null.
        ld.setDrawPath(directory == null ? null : new File(directory, this.getOrder() + "-" + this.fieldName + "-drawing.png").getAbsolutePath());
        ld.setField(this.fieldName);
        ld.setStepId(DatabaseQueries.findResultStep(this.getInterventionId(), this.getOrder()).getStepId());
        // Cleared first, so a signature without draw data does not keep the previous JSON.
        ld.drawingJson = null;
        try {
            final ViewSignature.Signature signature2 = this.binding.signatureView.getSignature();
            if (signature2 != null && signature2.hasDraw()) {
                ld.drawingJson = new JsonValue(signature2.getDraw().toJson());
            }
        } catch (Exception e) {
            // On failure drawingJson stays null and the method carries on.
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
        }
        Z3_2.m(ld);

        final Intervention intervention = InterventionDao.findInterventionByIdIntervention(this.getInterventionId());
        if (intervention != null) {
            JobApplication.instance.appManager.enqueueUploadDrawing(ld, intervention, JobApplication.currentUser.account);
        }
    }

    public SignatureFieldBinding getBinding() {
        return binding;
    }

}
