/*
 * Shows one signature form of a britedex, for either the owner or the operator, depending on the
 * sign type in the fragment arguments. onCreateView sets the labels, fills the fields from the
 * stored sign, and then either locks the form in read-only mode or fills in defaults.
 * onViewCreated ties the signature view to the fragment lifecycle, and onDestroyView undoes this.
 * Both onPause and isFormValid store the form through saveSign, and isFormValid then marks the
 * fields that the validator reports as missing.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import app.dao.DatabaseQueries
import app.ui.binding.FormLayoutBinding
import fr.cytelix.solica.utils.views.SignatureClearCallback
import fluid.dao.FluidBritedexSignDao
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import fr.cytelix.fluidtech.model.FluidBritedexSign.SignType
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal class BritedexSignatureFragment:BaseStepFragment() {

    private lateinit var binding:FormLayoutBinding
    /**
     * The listener has an empty body and is set on the signature view only when the form is
     * editable.
     */
    private val signatureListener = SignatureClearCallback { }
    /**
     * Holds the observer added in onViewCreated so that onDestroyView can remove it and a
     * recreated view does not leave the old one registered.
     */
    private var drawingObserver:LifecycleObserver? = null

    /**
     * Read from the fragment arguments under the key "signType". It is null when there are no
     * arguments, and that disables saving, the view and validation.
     */
    val signType:SignType?
        get() = arguments?.let { q0_2.q(it, "signType", SignType::class.java) as SignType? }

    /**
     * Does nothing in read-only mode or when the britedex id or sign type is missing. Runs both on
     * pause and before validation.
     */
    private fun saveSign() {
         if(isReadOnly()) {
             return
         }

         val britedexId = britedexId ?: return
         val signType = signType ?: return

        // Passes the trimmed text of the two fields as name and position. createSign merges them
        // into the stored sign when one exists.
        val sign = BritedexSignFactory.createSign(britedexId, signType, (binding.titleView as TextInputEditText).text.toString().trim(), (binding.secondaryView as TextInputEditText).text.toString().trim(), binding.signatureView.signature)

        FluidBritedexSignDao.instance.saveRecord(sign)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Without a britedex id or sign type no view is returned, so nothing below runs.
        val britedexId = britedexId ?: return null
        val signType = signType ?: return null

        binding = FormLayoutBinding.inflate(inflater, container)

        val title:String
        val name:String
        val position:String

        // The when covers both enum values, so each label is always assigned.
        when(signType) {
            SignType.OWNER -> {
                title = getString(2131821325)
                name = getString(2131821323)
                position = getString(2131821324)
            }
            SignType.OPERATOR -> {
                title = getString(2131821319)
                name = getString(2131821316)
                position = getString(2131821317)
            }
        }

        binding.signTitleView.text = title
        (binding.formLayout as TextInputLayout).setHint(name)
        binding.positionLayout.setHint(position)

        val sign = FluidBritedexSignDao.findByBritedexAndType(britedexId, signType)
        if(sign != null) {
            (binding.titleView as TextInputEditText).setText(sign.name)
            (binding.secondaryView as TextInputEditText).setText(sign.position)

            // Loads the stored signature image and invalidates the signature view once it is
            // loaded so that it redraws.
            Drawing.loadImage(
                requireContext(),
                sign,
                JobApplication.currentUser!!.moduleAccess.forModule(AppModule.FLUIDTECH)) { binding.signatureView.invalidate() }
        }

        // In read-only mode both fields and every signature action are disabled, and no listener
        // is set.
        if(isReadOnly()) {
            for(view in listOf(binding.formLayout, binding.positionLayout)) {
                view.isEnabled = false
            }

            binding.signatureView.setDrawingEnabled(false)
            binding.signatureView.setFullScreenEnabled(false)
            binding.signatureView.setClearEnabled(false)
        } else {
            if(signType == SignType.OPERATOR) {
                // Operator defaults fill only empty fields, so a name loaded from the stored sign
                // is kept. The default name is the user's first and last name joined by a space.
                if((binding.titleView as TextInputEditText).text.toString().isEmpty()) {
                    val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
                    if(user != null) {
                        (binding.titleView as TextInputEditText).setText(user.firstName + " " + user.lastName)
                    }
                }

                if((binding.secondaryView as TextInputEditText).text.toString().isEmpty()) {
                    (binding.secondaryView as TextInputEditText).setText(2131821318)
                }
            }
            else if(signType == SignType.OWNER) {
                val britedex = britedex
                if(britedex != null) {
                    // The tag is shown only when the britedex does not require the owner check.
                    if(!FluidBritedexValidator.isOwnerCheckRequired(britedex)) {
                        binding.tagObject.visibility = View.VISIBLE
                    }
                }
            }

            binding.signatureView.setListener(signatureListener)
        }

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        drawingObserver?.let { lifecycle.removeObserver(it) }
        drawingObserver = null
    }

    /**
     * Saving on pause keeps what was typed when the user leaves the step.
     */
    override fun onPause() {
        super.onPause()
        saveSign()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs only when onCreateView returned a view, so binding is set here. The
        // registry key includes the sign type name, so owner and operator forms use different
        // keys.
        val observer = binding.signatureView.attachLifecycle(requireActivity().activityResultRegistry, "britedexSignature." + (signType?.name ?: "0"))
        drawingObserver = observer
        lifecycle.addObserver(observer)
    }

    override fun isFormValid(): Boolean {

        if(isReadOnly()) {
            return true
        }

        // Saves before the validator is called, so the typed values are stored first.
        saveSign()

        val britedex = britedex ?: return false
        val signType = signType ?: return false

        val missingAttributes = when(signType) {
            SignType.OPERATOR -> FluidBritedexValidator.checkOperator(britedex)
            SignType.OWNER -> FluidBritedexValidator.checkOwner(britedex)
        }

        // Each missing key drives one error: "name" on the name field, "type" on the position
        // field and "sign" on the signature error view. Each error is cleared when its key is
        // absent, so earlier errors go away.
        if(missingAttributes.contains("name")) {
            (binding.formLayout as TextInputLayout).setError(getString(2131821618))
        } else {
            (binding.formLayout as TextInputLayout).setError(null)
        }

        if(missingAttributes.contains("type")) {
            binding.positionLayout.setError(getString(2131821618))
        } else {
            binding.positionLayout.setError(null)
        }

        if(missingAttributes.contains("sign")) {
            binding.signErrorView.visibility = View.VISIBLE
        } else {
            binding.signErrorView.visibility = View.GONE
        }

        // For example, a result of ["sign"] returns false and shows only the signature error.
        return missingAttributes.isEmpty()
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
