/*
 * Collects scanned QR code values for a form step, lists them as chips, checks their count against
 * bounds read from the form item, and stores them as step data. The card layout is inflated once
 * at construction. populate then reads the options, restores earlier values from the database and
 * wires the icon and button clicks. scannedValues is the shared state: populate and
 * renderScannedValues read or rebuild it, validate counts it and saveValue writes it out as a JSON
 * array. prepareLauncher must run before lifecycleObserver is read, since that property has no
 * value until then.
 */
package fr.cytelix.solica.interventions.process.components.qrcode

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.compat.ErrorLogger
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import app.dispatch.ScanCallback
import app.json.ApiDataHelper
import app.ui.binding.FilterChip
import app.ui.binding.QrCodeBinding
import androidx.appcompat.app.AlertDialog
import fr.cytelix.alia.fragment.ActionClickListener
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.utils.StepDataType
import androidx.core.content.ContextCompat
import app.form.FormItemComponent
import fr.cytelix.solica.interventions.process.components.qrcode.`QRCodeComponentView$QRCodeLifecycleObserver` as QRCodeLifecycleObserver
import steps.StepItemView
import fr.cytelix.solica.R

class QRCodeComponentView(context: Context) :
    StepItemView(
        context
    ), FormItemComponent {
    /**
     * Wraps the inflated card and its five child views; built once in init and never replaced.
     */
    val binding: QrCodeBinding
    /**
     * Assigned only by prepareLauncher; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleObserver: QRCodeLifecycleObserver
    /**
     * Scanned values in display and save order, shared by populate, renderScannedValues, validate
     * and saveValue.
     */
    val scannedValues = ArrayList<String>()
    var dialog : AlertDialog? = null
    var stepName: String? = null
    /**
     * Defaults to true; populate keeps the current value when opts has no fallback key.
     */
    var allowFallback = true
    var minCount: Int = 0
    /**
     * Integer.MAX_VALUE acts as no upper bound when the form item sets no max.
     */
    var maxCount: Int = Integer.MAX_VALUE
    /**
     * Set by populate to minCount > 0; validate checks the bounds only while this is true.
     */
    var hasMinimum: Boolean = false

    init {
        // Inflated with attachToRoot false and added by hand, so the returned root is the card
        // itself, which the binding below casts to MaterialCardView.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.qr_code, this, false)
        addView(view)
        // Each required child view must exist, as in a generated view binding
        val button = view.findViewById<Button>(R.id.button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
        val scanIcon = view.findViewById<ImageView>(R.id.scanIcon)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.scanIcon))
        val valuesContainer = view.findViewById<LinearLayout>(R.id.valuesContainer)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.valuesContainer))
        val errorView = view.findViewById<TextView>(R.id.errorView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.errorView))
        val labelView = view.findViewById<TextView>(R.id.labelView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.labelView))
        binding = QrCodeBinding(
            view as MaterialCardView,
            button,
            scanIcon,
            valuesContainer,
            errorView,
            labelView
        )
    }

    /**
     * Null and empty both hide the error line; any other text is shown as is.
     */
    private fun setError(error: String?) {
        if (TextUtils.isEmpty(error)) {
            binding.errorView.visibility = GONE
        } else {
            binding.errorView.text = error
            binding.errorView.visibility = VISIBLE
        }
    }

    override fun getViewContentId(): String? {
        return "qrcode"
    }

    override fun getViewContentName(): String? {
        return "QRCode component"
    }

    override fun prepareLauncher(
        registry: ActivityResultRegistry,
        key: String
    ): LifecycleObserver {
        // Replaces any earlier observer, so the registry and key from the last call are the ones
        // in use.
        lifecycleObserver = QRCodeLifecycleObserver(registry, ScanCallback(this), key)
        return lifecycleObserver
    }

    /**
     * Serializes the values in list order, e.g. [A, B] becomes ["A","B"], and saves them under the
     * step's order and name with type QRSCAN, passing post on unchanged. Any exception is logged
     * and swallowed, so callers get no failure signal.
     */
    override fun saveValue(post: Boolean) {
        try {

            val jsonArray = JsonArray()

            for (value in scannedValues) {
                jsonArray.add(value)
            }


            StepData.saveStepData(
                interventionId,
                getOrder(),
                stepName,
                jsonArray.toString(),
                StepDataType.QRSCAN,
                post
            )
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
        }
    }

    override fun populate() {
        // When the form item has no opts object, minCount, maxCount, hasMinimum and allowFallback
        // all keep their current values.
        val opts = getFormItem().getAsJsonObject("opts")
        if (opts != null) {
            minCount = ApiDataHelper.optInt(opts, "min", 0)
            maxCount = ApiDataHelper.optInt(opts, "max", Integer.MAX_VALUE)
            // Example: min 2 gives hasMinimum true; a missing or zero min leaves it false, and
            // validate then reports no error.
            hasMinimum = minCount > 0
            allowFallback = ApiDataHelper.optBoolean(opts, "fallback", allowFallback)
        }

        stepName = ApiDataHelper.optString(getFormItem(), "name")
        binding.labelView.text = ApiDataHelper.optString(getFormItem(), "label")

        try {
            // A name that cannot be read as a string is looked up as no name
            val name: String? = try {
                getFormItem().get("name")?.takeIf { it !is JsonNull }?.asString
            } catch (e: Exception) {
                null
            }

            // Looks up earlier saved data by order, intervention and name; nothing is restored
            // when no row is found or its value is null.
            val stepData: StepData? = DatabaseQueries.findStepDataForStep(
                getOrder(),
                interventionId,
                name)

            // The stored string must come back from N5_2.u as a JSON array of strings; anything
            // else throws and lands in the catch below.
            stepData?.value?.let { stepDataValue ->

                val scannedResultJson = N5_2.u(stepDataValue).asJsonArray

                // An empty stored array leaves the current list untouched instead of clearing it,
                // while a non-empty one replaces it; the chips are rebuilt either way.
                if (scannedResultJson.size() > 0) {
                    scannedValues.clear()

                    for (i in 0 ..< scannedResultJson.size()) {
                        scannedValues.add(scannedResultJson[i].asString)
                    }
                }

                renderScannedValues()
            }
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
        }

        binding.scanIcon.setImageDrawable(
            TintedIconDrawable(
                getContext(),
                CommunityMaterial.Icon3.cmd_qrcode_scan,
                ContextCompat.getColor(getContext(), R.color.white_100),
                false
            ).also { it.setIconSize(150) }
        )

        // The icon and the button share one listener class, told apart by the second argument, 0
        // or 1.
        binding.scanIcon.setOnClickListener(QRCodeClickListener(this, 0))

        // Only the icon is made visible here. The button keeps its layout visibility unless the
        // step is read-only or the fallback is disabled.
        if(isReadOnly) {
            // Read-only steps hide both controls, so no new value can be added.
            binding.scanIcon.visibility = GONE
            binding.button.visibility = GONE
        } else {
            binding.scanIcon.visibility = VISIBLE
            if (!allowFallback) {
                binding.button.visibility = GONE
            }
        }

        binding.button.setOnClickListener(QRCodeClickListener(this, 1))
    }

    override fun validate(): Boolean {
        // Example with min 2 and max 5: 1 value gives the min plural with count 2, 6 values give
        // the max plural with count 5, and 2 to 5 values give no error.
        val error = if (hasMinimum) {
            when {
                scannedValues.size < minCount -> {
                    resources.getQuantityString(
                        R.plurals.data_acquisition_drawing_error_min,
                        minCount,
                        minCount
                    )
                }

                scannedValues.size > maxCount -> {
                    resources.getQuantityString(
                        R.plurals.data_acquisition_drawing_error_max,
                        maxCount,
                        maxCount
                    )
                }

                else -> {
                    null
                }
            }
        } else {
            null
        }

        setError(error)

        // Valid exactly when no error text was produced. The error line is updated first, so the
        // user sees the same result.
        return TextUtils.isEmpty(error)
    }

    fun renderScannedValues() {

        // Clears and rebuilds every chip, so repeated calls never show a value twice.
        binding.valuesContainer.removeAllViews()

        val inflater = LayoutInflater.from(context)

        for(value in scannedValues) {
            // Inflated without a parent; addView later gives it the container's default layout
            // params.
            val chipView = inflater.inflate(R.layout.data_filter_chip, null, false)

            val chipIcon = chipView.findViewById<MaterialButton>(R.id.filterIcon)
                ?: throw NullPointerException("Missing required view with ID: " + chipView.resources.getResourceName(R.id.filterIcon))
            val chipLabel = chipView.findViewById<TextView>(R.id.filterLabel)
                ?: throw NullPointerException("Missing required view with ID: " + chipView.resources.getResourceName(R.id.filterLabel))

            val viewHolder = FilterChip(chipView as LinearLayout, chipIcon, chipLabel, 1)

            // INVISIBLE rather than GONE keeps the chip's space in read-only mode while hiding its
            // action.
            chipIcon.visibility = if(isReadOnly) INVISIBLE else VISIBLE
            chipLabel.text = value

            binding.valuesContainer.addView(chipView)

            // The listener receives this exact value and its holder.
            chipIcon.setOnClickListener(ActionClickListener(this@QRCodeComponentView, value, viewHolder))
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissing here keeps a dialog opened from this view from staying shown after the view
        // leaves the window.
        if(dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        super.onDetachedFromWindow()
    }

    companion object {

        const val DEFAULT_VALUE = 0

        /**
         * Appends each non-empty value not yet in to, keeping order; e.g. to [A] with from [A, "",
         * null, B, B] becomes [A, B]. Each check scans to, so the cost grows with both sizes.
         */
        @JvmStatic
        fun addValues(to: ArrayList<String>, from: List<String?>) {

            for (value in from) {
                val isValueValid = !TextUtils.isEmpty(value)

                if (isValueValid && !to.contains(value)) {
                    to.add(value!!)
                }
            }
        }
    }
}
