/*
 * Drives the britedex wizard: BaseStepsActivity asks it for the step count, the resume point, each
 * page's fragment, title and next button, and what to do when finishing. Every page index is a
 * Step ordinal. The britedex is reloaded from FluidBritedexDao by the intent's id for each resume
 * or finish check, not cached. Fragments get the id and read-only flag as arguments, and the next
 * button's state follows the current fragment's isFormValid.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import fluid.dao.FluidBritedexDao
import androidx.appcompat.app.AlertDialog
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.controller.StepsActivity.NextButton
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.basemodule.controller.entity.DialogDismissListener
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.fragment.step.BaseStepFragment
import fr.cytelix.fluidtech.fragment.step.BritedexSignatureFragment
import fr.cytelix.fluidtech.fragment.step.CommentStepFragment
import fr.cytelix.fluidtech.fragment.step.FluidStepFragment
import fr.cytelix.fluidtech.fragment.step.FluidTypeFragment
import fr.cytelix.fluidtech.fragment.step.InterventionTypeFragment
import fr.cytelix.fluidtech.fragment.step.LeaksFragment
import fr.cytelix.fluidtech.fragment.step.ManipulationStepFragment
import fr.cytelix.fluidtech.fragment.step.RidStepFragment
import fr.cytelix.fluidtech.fragment.step.Step
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedex.FluidBritedexStatus
import fr.cytelix.fluidtech.model.FluidBritedexSign
import kotlin.NoWhenBranchMatchedException
import steps.StepButtons

/**
 * Wizard over one britedex, named by the "britedexId" intent extra. Each position is a Step ordinal.
 */
class BritedexActivity : BaseStepsActivity() {
    companion object {
        const val DEFAULT_STEP = 0
    }

    /**
     * Holds the finish prompt once it is built; showConfirmDialog builds no new one while this is
     * non-null.
     */
    var dialog: AlertDialog? = null

    /**
     * Positions run from zero to one less than this count, while setStepTitle and
     * createStepFragment map only ordinals 0 to 8 and throw for anything else.
     */
    override fun getStepCount(): Int = Step.values().size

    /**
     * The record is reloaded on every read. A missing extra (-1), an unknown record or a britedex
     * that is not InProgress resumes at the first step. The checks run in wizard order, so the
     * earliest step with errors wins.
     */
    override val resumeStep: Int get() {
        val britedex = FluidBritedexDao.instance.loadRecord(intent.getLongExtra("britedexId", -1L)) as FluidBritedex?
        // Resume at the first step whose collection of the britedex is not empty
        val position = when {
            britedex == null -> Step.values().first()
            britedex.status != FluidBritedexStatus.InProgress -> Step.values().first()
            FluidBritedexValidator.listMissingBasicFields(britedex).isNotEmpty() -> Step.EQUIPMENT_DATA
            FluidBritedexValidator.checkInterventionType(britedex).isNotEmpty() -> Step.INTERVENTION_TYPE
            FluidBritedexValidator.checkEquipmentData(britedex).isNotEmpty() -> Step.FREQUENCY
            FluidBritedexValidator.checkLeaks(britedex).isNotEmpty() -> Step.LEAKS
            FluidBritedexValidator.checkInterval(britedex).isNotEmpty() -> Step.MANIPULATION
            FluidBritedexValidator.checkOperator(britedex).isNotEmpty() -> Step.OPERATOR_SIGN
            FluidBritedexValidator.checkOwner(britedex).isNotEmpty() -> Step.OWNER_SIGN
            else -> Step.values().first()
        }
        // The chosen Step is returned as its ordinal; for example, a britedex whose only gaps are
        // reported by checkLeaks resumes at Step.LEAKS.ordinal.
        return position.ordinal
    }

    override fun createNextButton(position: Int, fragment: Fragment): NextButton {
        // Both button factories ignore the fragment and build the button from the position and
        // this activity alone.
        return StepButtons.getNextButton(position, this)
    }

    override fun createDefaultNextButton(position: Int, fragment: Fragment?): NextButton {
        return StepButtons.getNextButton(position, this)
    }

    /**
     * A completed britedex closes with no prompt. An unknown record does nothing at all.
     */
    override fun showConfirmDialog() {
        val britedex = FluidBritedexDao.instance.loadRecord(intent.getLongExtra("britedexId", -1L)) as FluidBritedex?
        if (britedex == null) return
        if (britedex.status == FluidBritedexStatus.Completed) {
            finish()
            return
        }

        // A call made while a prompt is still held returns here, so repeated calls never stack
        // dialogs.
        if (dialog != null) return

        // The positive button and the dismiss handler both carry code 1 and this activity;
        // cancelling adds no handler of its own.
        dialog = AlertDialogBuilder(this, 0).apply {
            setTitle(R.string.pre_finish_form_title)
            setMessage(R.string.pre_finish_form_message)
            setPositiveButton(2131822039, DialogClickListener(1, this@BritedexActivity))
            setNegativeButton(R.string.cancel, null)
            setOnDismissListener(DialogDismissListener(1, this@BritedexActivity))
        }.show()
    }

    override fun setStepTitle(position: Int, fragment: Fragment?) {
        val actionBar = supportActionBar
        if (actionBar == null) return

        // Indexing Step.values() throws for a position outside the enum before the when is
        // reached.
        val step = Step.values()[position]
        val title = when (step.ordinal) {
            0 -> getString(R.string.entreprise)
            1 -> getString(R.string.equipement)
            2 -> getString(R.string.type_intervention)
            3 -> getString(R.string.pac_ac)
            4 -> getString(R.string.fluide)
            5 -> getString(R.string.poid_vie)
            6 -> getString(R.string.ridR)
            7 -> getString(R.string.comment)
            8 -> getString(R.string.operator)
            else -> throw NoWhenBranchMatchedException()
        }

        actionBar.title = title
    }

    override fun updateNextButton(stepFragment: Fragment?, controller: WizardStepController) {
        val fragment = stepFragment as? BaseStepFragment
        // A null fragment, or one that is not a BaseStepFragment, counts as invalid, so
        // onConfirmed receives false.
        controller.onConfirmed(fragment?.isFormValid == true)
    }

    /**
     * Every step gets the same britedexId and isReadOnly arguments. Missing extras become -1 and
     * false.
     */
    override fun createStepFragment(position: Int): Fragment {
        val step = Step.values()[position]
        val britedexId = intent.getLongExtra("britedexId", -1L)
        val isReadOnly = intent.getBooleanExtra("isReadOnly", false)
        val args = Bundle().apply {
            putLong("britedexId", britedexId)
            putBoolean("isReadOnly", isReadOnly)
        }

        // Ordinals 7 and 8 both build BritedexSignatureFragment and differ only in the signType
        // argument, OPERATOR first and OWNER second.
        return when (step.ordinal) {
            0 -> FluidStepFragment().apply { arguments = args }
            1 -> InterventionTypeFragment().apply { arguments = args }
            2 -> FluidTypeFragment().apply { arguments = args }
            3 -> LeaksFragment().apply { arguments = args }
            4 -> ManipulationStepFragment().apply { arguments = args }
            5 -> RidStepFragment().apply { arguments = args }
            6 -> CommentStepFragment().apply { arguments = args }
            7 -> BritedexSignatureFragment().apply {
                // args is a new Bundle on each call, so adding signType here does not reach any
                // other page's arguments.
                arguments = args.apply { putSerializable("signType", FluidBritedexSign.SignType.OPERATOR) }
            }
            8 -> BritedexSignatureFragment().apply {
                arguments = args.apply { putSerializable("signType", FluidBritedexSign.SignType.OWNER) }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
