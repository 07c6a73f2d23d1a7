/*
 * Runs a two-step wizard that collects an operator signature and then an owner signature, each
 * made of a name, a role and a drawn signature, and then offers to send them. Each step is a
 * SignatureFragment chosen by its "signType" argument. The fragment copies its fields into the
 * activity's operatorSign or ownerSign field on resume and before validation, and reads them back
 * when its view is rebuilt. updateNextButtonState checks the saved info for the current step and
 * tells the wizard controller whether the user may move on. Both infos survive recreation through
 * the instance-state bundle, and showSignDialog reads both, so it relies on both steps having been
 * saved first.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.FormLayoutBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.fragment.DialogActionListener
import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.basemodule.controller.StepsActivity
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.SignatureComponentView
import app.dao.DatabaseQueries
import steps.StepButtons

class BritedexSignsActivity : BaseStepsActivity() {
    companion object {
        /**
         * Index of the first step, the operator signature; createStepFragment maps index 1 to the
         * owner signature.
         */
        const val timeTrackingDate = 0
    }

    override fun getStartStep() = timeTrackingDate
    /**
     * Two steps: index 0 for the operator and index 1 for the owner.
     */
    override fun getStepCount(): Int? = 2

    /**
     * Set by SignatureFragment.saveSignature for the matching step and restored in onCreate; null
     * until that step has been saved.
     */
    var ownerSign: SignatureInfo? = null
    var operatorSign: SignatureInfo? = null

    /**
     * Both the checked and unchecked variants pass the same step and this activity to
     * StepButtons.getNextButton.
     */
    override fun createNextButton(step: Int, fragment: Fragment): StepsActivity.NextButton {
        return StepButtons.getNextButton(step, this)
    }

    override fun createNextButtonUnchecked(step: Int, fragment: Fragment): StepsActivity.NextButton {
        return StepButtons.getNextButton(step, this)
    }

    override fun showSignDialog() {
        // Without a "britedexIds" array in the launching intent, no dialog is shown.
        val ls = q0_2.p(intent, "britedexIds", Array<Long>::class.java) as Array<Long>? ?: return
        // Pairs each sign type with its info, operator first; if either step has not stored an
        // info, the !! throws before any dialog appears.
        val params = arrayOf(
            FluidBritedexSign.SignType.OPERATOR to operatorSign!!,
            FluidBritedexSign.SignType.OWNER to ownerSign!!
        )

        val builder = AlertDialogBuilder(this, 0)
        builder.setTitle(R.string.britedex_dialog_title)
        builder.setMessage(R.string.britedex_dialog_message)
        // The send button gets the britedex ids, this activity and both typed signatures.
        builder.setPositiveButton(R.string.send, DialogActionListener(ls, this, params, 1))
        builder.setNegativeButton(R.string.cancel, null)

        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the infos under the keys used in onSaveInstanceState; on a fresh start
        // savedInstanceState is null and both stay null.
        ownerSign = savedInstanceState?.let { q0_2.l(it, "ownerSign", SignatureInfo::class.java) as SignatureInfo? }
        operatorSign = savedInstanceState?.let { q0_2.l(it, "operatorSign", SignatureInfo::class.java) as SignatureInfo? }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // SignatureInfo is stored with putParcelable, so it must be Parcelable, and the keys must
        // match those read in onCreate.
        outState.putParcelable("ownerSign", ownerSign)
        outState.putParcelable("operatorSign", operatorSign)
    }

    override fun createStepFragment(step: Int): Fragment {
        return when (step) {
            // Step 0 builds the operator form, and the sign type travels as a serializable
            // argument that getSignType reads back.
            timeTrackingDate -> SignatureFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("signType", FluidBritedexSign.SignType.OPERATOR)
                }
            }
            1 -> SignatureFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("signType", FluidBritedexSign.SignType.OWNER)
                }
            }
            else -> TODO("Not implemented")
        }
    }

    /**
     * Receives the current step's fragment, which must be a SignatureFragment or the cast throws.
     * It first copies the fields into the activity and then reads them back, so the checks see
     * what was just typed.
     */
    override fun updateNextButtonState(fragment: Fragment, controller: WizardStepController) {
        val f = fragment as SignatureFragment
        f.saveSignature()
        val info = f.getSignatureFromActivity()
        var error = false
        // saveSignature trims the name and role, so input made only of spaces counts as empty here
        // and gets the required-field error; a non-empty value clears any earlier error.
        if (info?.name.isNullOrEmpty()) {
            (f.binding.formLayout as TextInputLayout).error = f.getString(R.string.required_field)
            error = true
        } else {
            (f.binding.formLayout as TextInputLayout).error = null
        }
        if (info?.role.isNullOrEmpty()) {
            (f.binding.positionLayout as TextInputLayout).error = f.getString(R.string.required_field)
            error = true
        } else {
            (f.binding.positionLayout as TextInputLayout).error = null
        }
        // A null or blank signature shows the separate error view instead of a field error.
        val signature = info?.signature
        if (signature == null || signature.isBlank()) {
            (f.binding.signatureErrorView as TextView).visibility = View.VISIBLE
            error = true
        } else {
            (f.binding.signatureErrorView as TextView).visibility = View.GONE
        }
        // Every check runs even after one fails, so all errors show at once; the controller gets
        // true only when none failed.
        controller.onConfirmed(!error)
    }

    class SignatureFragment: Fragment() {
        /**
         * Assigned in onCreateView, and only after a sign type has been found.
         */
        lateinit var binding: FormLayoutBinding

        /**
         * Returns null when the fragment has no arguments.
         */
        fun getSignType(): FluidBritedexSign.SignType? {
            return arguments?.let {
                q0_2.q(it, "signType", FluidBritedexSign.SignType::class.java) as FluidBritedexSign.SignType?
            }
        }

        /**
         * Kept so that onDestroyView can remove the observer that onViewCreated added.
         */
        private var signatureObserver: LifecycleObserver? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Without a sign type no view is created and binding stays unset.
            val signType = this.getSignType() ?: return null
            binding = FormLayoutBinding.inflate(inflater, container)
            // Picks the title, name hint and role hint string resources for this step's sign type.
            val (title, nameHint, roleHint) = when (signType) {
                FluidBritedexSign.SignType.OWNER -> {
                    Triple(
                        R.string.fluidtechBritedexOwnerSign,
                        R.string.fluidtechBritedexOwnerName,
                        R.string.fluidtechBritedexOwnerPosition
                    )
                }
                FluidBritedexSign.SignType.OPERATOR -> {
                    Triple(
                        R.string.fluidtechBritedexOperatorSign,
                        R.string.fluidtechBritedexOperatorName,
                        R.string.fluidtechBritedexOperatorPosition
                    )
                }
            }
            (binding.signTitleView as TextView).text = getString(title)
            (binding.formLayout as TextInputLayout).hint = getString(nameHint)
            (binding.positionLayout as TextInputLayout).hint = getString(roleHint)

            // Refills the form from the activity's copy, so going back to a step or recreating its
            // view keeps what was entered.
            val info = getSignatureFromActivity()
            if (info != null) {
                (binding.titleView as TextInputEditText).setText(info.name)
                (binding.secondaryView as TextInputEditText).setText(info.role)
                (binding.signatureView as SignatureComponentView).setSignature(info.signature)
            }
            // Only the operator step gets defaults, and only for empty fields. The name becomes
            // the current user's first and last name joined by one space, and the role becomes the
            // operator string resource. Values already restored are not overwritten.
            if (signType == FluidBritedexSign.SignType.OPERATOR) {
                if ((binding.titleView as TextInputEditText).text.toString().isEmpty()) {
                    val value = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
                    if (value != null) {
                        (binding.titleView as TextInputEditText).setText("${value.firstName} ${value.lastName}")
                    }
                }
                if ((binding.secondaryView as TextInputEditText).text.toString().isEmpty()) {
                    (binding.secondaryView as TextInputEditText).setText(R.string.operator)
                }
            }

            return binding.rootView as ScrollView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Detaches the observer from the fragment lifecycle; the next onViewCreated attaches a
            // new one.
            signatureObserver?.let { lifecycle.removeObserver(it) }
            signatureObserver = null
        }

        override fun onResume() {
            super.onResume()
            // Copies the form into the activity each time this step resumes.
            saveSignature()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The registry key includes the sign type, so the two steps register under different
            // keys, such as "britedexSignature.OWNER" and "britedexSignature.OPERATOR".
            val observer = (binding.signatureView as SignatureComponentView).attachLifecycle(
                requireActivity().activityResultRegistry,
                "britedexSignature.${getSignType()?.name ?: 0}"
            )
            // The observer is added to the fragment lifecycle and kept so onDestroyView can remove
            // it.
            signatureObserver = observer
            lifecycle.addObserver(observer)
        }

        /**
         * Returns the activity's stored info for this fragment's sign type. It is null when the
         * host is another activity, when no type is set, or when that step has not been saved yet.
         */
        fun getSignatureFromActivity(): SignatureInfo? {
            val activity = this.activity as? BritedexSignsActivity ?: return null
            return when (getSignType()) {
                FluidBritedexSign.SignType.OPERATOR -> activity.operatorSign
                FluidBritedexSign.SignType.OWNER -> activity.ownerSign
                null -> null
            }
        }

        /**
         * Builds a new SignatureInfo from the trimmed name and role and the drawn signature, and
         * replaces the activity's field for this sign type with it.
         */
        fun saveSignature() {
            val name = (binding.titleView as TextInputEditText).text.toString().trim()
            val role = (binding.secondaryView as TextInputEditText).text.toString().trim()
            val signature = (binding.signatureView as SignatureComponentView).getSignature()
            val info = SignatureInfo(name, role, signature)
            // The info is built first, but it is dropped when the host is not a
            // BritedexSignsActivity.
            val activity = this.activity as? BritedexSignsActivity ?: return
            when (getSignType()) {
                FluidBritedexSign.SignType.OPERATOR -> {
                    activity.operatorSign = info
                }
                FluidBritedexSign.SignType.OWNER -> {
                    activity.ownerSign = info
                }
                null -> {
                    // do nothing
                }
            }
        }
    }
}
