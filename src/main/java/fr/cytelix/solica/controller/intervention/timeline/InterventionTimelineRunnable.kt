/*
 * Runs one tutorial action chosen by type and casts target to the class that type expects, so a
 * mismatched pair throws ClassCastException. Types 0 and 9 build fragment steps with
 * FragmentStepsBuilder. Types 1 to 4, 7 and 8 scroll to a component view when needed and then
 * build its steps. Types 5 and 6 call callSuperRefresh on a step, and 10, 11 and any other value
 * build a TutorialTargetSet for an activity. Each built steps or target object is then finished by
 * calling i().
 */
package fr.cytelix.solica.controller.intervention.timeline

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.intervention.form.CreateInterventionFragment
import app.tutorial.ComponentStepsBuilder
import app.tutorial.FragmentStepsBuilder
import app.tutorial.InterventionWithDateStep
import app.tutorial.InterventionWithoutDateStep
import app.tutorial.TutorialTargetSet
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoActivity
import fr.cytelix.solica.photos.FullscreenImageActivity
import forms.checklist.ChecklistFieldView
import app.form.choice.ChoiceView
import app.rating.RatingView
import task.TutorialTask

class InterventionTimelineRunnable(val type: Int, val target: Any) : TutorialTask(1) {
    override fun execute() {
        when (type) {
            0 ->  {
                val fragment = target as InterventionDetailFragment
                val activity = fragment.getActivity()
                // A detached fragment has no activity, so this type skips the tutorial rather than
                // failing.
                if (activity != null) {
                    // Uses mode 1 and the detail fragment's recyclerView here, while type 9 uses
                    // mode 0 and passes the fragment itself.
                    val steps = FragmentStepsBuilder(1, activity, fragment.binding.recyclerView as RecyclerView)
                    steps.buildFragmentSteps()
                    steps.i()
                }
            }
            1 -> {
                val builder = target as ComponentStepsBuilder
                // For component types a missing view is an error, not a skip; each message names
                // its component so the log shows which one failed.
                if (builder.view == null)
                    throw NullPointerException("CheckListComponentFragmentDemo - cannot get view")
                // The scroll happens before buildSteps and moves to the view's top, which is its
                // offset within its parent. The cast must match the component class expected for
                // this type.
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as ChecklistFieldView).top)
                builder.buildSteps().i()
            }
            // Same pattern as type 1, with a ChoiceView as the component.
            2 -> {
                val builder = target as ComponentStepsBuilder
                if (builder.view == null)
                    throw NullPointerException("ChoiceComponentFragmentDemo - cannot get component fragment view")
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as ChoiceView).top)

                builder.buildSteps().i()
            }
            3 -> {
                val builder = target as ComponentStepsBuilder
                if (builder.view == null)
                    throw NullPointerException("CommentaryComponentFragmentDemo - cannot get view")
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as CommentaryComponentView).top)
                builder.buildSteps().i()
            }
            4 -> {
                val builder = target as ComponentStepsBuilder
                if (builder.view == null)
                    throw NullPointerException("DrawingComponentDemo - cannot get view")
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as SignatureFieldView).top)
                builder.buildSteps().i()
            }
            5 -> {
                // Types 5 and 6 only delegate to callSuperRefresh and differ just in the step
                // class expected.
                val step = target as InterventionWithDateStep
                step.callSuperRefresh()
            }
            6 -> {
                val step = target as InterventionWithoutDateStep
                step.callSuperRefresh()
            }
            7 -> {
                val builder = target as ComponentStepsBuilder
                if (builder.view == null)
                    throw NullPointerException("QRCodeComponentFragmentDemo - cannot get view")
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as QRCodeComponentView).top)
                builder.buildSteps().i()
            }
            8 -> {
                val builder = target as ComponentStepsBuilder
                if (builder.view == null)
                    throw NullPointerException("RatingComponentFragmentDemo - cannot get view")
                if (builder.shouldScroll())
                    (builder.fragment.binding.scrollView as NestedScrollView).scrollTo(0, (builder.view as RatingView).top)
                builder.buildSteps().i()
            }
            9 -> {
                val fragment = target as CreateInterventionFragment
                // requireActivity throws if the fragment is detached, unlike type 0, which checks
                // for null and skips.
                val steps = FragmentStepsBuilder(0, fragment.requireActivity(), fragment)
                steps.buildFragmentSteps()
                steps.i()
            }
            10 -> {
                // The second argument selects the target set variant: 2 for the intervention
                // activity, 1 for the video activity and 0 for the image activity.
                val targets = TutorialTargetSet(target as InterventionActivity, 2)
                targets.buildTargets()
                targets.i()
            }
            11 -> {
                val targets = TutorialTargetSet(target as FullscreenVideoActivity, 1)
                targets.buildTargets()
                targets.i()
            }
            else -> {
                // Any type outside 0 to 11 ends here, so target must then be a
                // FullscreenImageActivity.
                val targets = TutorialTargetSet(target as FullscreenImageActivity, 0)
                targets.buildTargets()
                targets.i()
            }
        }
    }
}
