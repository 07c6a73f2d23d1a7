/*
 * Checks a container's weight against its volume and returns one error message or null, with
 * weight errors taking precedence. weightCheck turns both numbers into doubles, wraps each in a
 * Ref.ObjectRef, and invokes a new WeightCheckLambda once. invoke reads the refs and takes its
 * messages from the activity's string resources.
 */
package fr.cytelix.fluidtech.activity

import fr.cytelix.fluidtech.R
import kotlin.jvm.internal.Ref

private class WeightCheckLambda(
    private val isNewOrRegenerated: Boolean,
    private val weight: Ref.ObjectRef<Double?>,
    private val activity: ContainerActivity,
    private val volume: Ref.ObjectRef<Double?>,
) :
    () -> String? {
    override fun invoke(): String? {
        // When new or regenerated, a weight is required and must be above zero: null gives the
        // not-blank error and 0.0 the number error. Otherwise only a negative weight fails, so
        // null and 0.0 pass.
        val errWeight = when {
            isNewOrRegenerated -> when {
                weight.element == null -> activity.getString(R.string.errorFieldNotBlank)
                weight.element!! <= 0.0 -> activity.getString(R.string.errorFieldMustBeANumber)
                else -> null
            }
            weight.element?.takeIf { it < 0.0 } != null ->
                activity.getString(R.string.errorFieldMustBeANumber)
            else -> null
        }

        // This check applies only when both values are present. Weight 5.0 with volume 3.0 gives
        // the incorrect-weight message, while 3.0 with 3.0 passes because equal values are
        // allowed.
        val errVolume = if (
            volume.element != null && weight.element?.let { it > volume.element!! } == true
        ) {
            activity.getString(R.string.labelIncorrectWeight)
        } else null

        // retourne la premiere erreur
        return errWeight ?: errVolume
    }
}

/**
 * The container form's weight rule (see WeightCheckLambda): the first error message for this weight
 * and volume, or null when both are acceptable.
 */
fun ContainerActivity.weightCheck(isNewOrRegenerated: Boolean, weight: Number?, volume: Number?): String? =
    WeightCheckLambda(
        isNewOrRegenerated,
        Ref.ObjectRef<Double?>().also { it.element = weight?.toDouble() },
        this,
        Ref.ObjectRef<Double?>().also { it.element = volume?.toDouble() },
    )()
