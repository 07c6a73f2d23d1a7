/*
 * Sends a click to a target view chosen by an integer mode. Mode 0 opens or closes a
 * FloatingActionMenu by sliding its buttons up in a staggered column. Mode 1 forwards the click to
 * a FloatingActionButton. Every other mode toggles the check box inside a checkbox row. The target
 * is cast to the type its mode expects, so the caller must pair each mode with the matching view;
 * ViewCheckbox passes 2 and ViewEditableCheckbox passes 3.
 */
package fr.cytelix.solica.utils.views

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.cytelix.solica.R

class ClickAction(private val target: View,
                  private val mode: Int = DEFAULT_MODE) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(mode)
        {
            DEFAULT_MODE ->
            {
                val floatingActionMenu = target as FloatingActionMenu

                if (floatingActionMenu.isExpanded)
                {
                    floatingActionMenu.collapse()
                }
                else
                {
                    floatingActionMenu.isExpanded = true

                    val offset1 = floatingActionMenu.resources.getDimension(R.dimen.standard_fab_size).toInt()
                    val offset2 = floatingActionMenu.resources.getDimension(R.dimen.standard_menu_inset).toInt()

                    // Each container climbs one step higher than the one before it, and one step
                    // is a FAB size plus one inset. With sizes of 56 and 16 pixels the step is 72,
                    // so the last container moves to -72, the next to -144, and so on.
                    var translationY = (offset1 + offset2).toFloat()
                    val collapsedTranslation = (offset1 + offset2).toFloat()

                    // The loop runs from the last index down to the first, so the last container
                    // ends up nearest its starting position.
                    for (buttonFabContainerIndex in floatingActionMenu.buttonContainers.indices.reversed())
                    {
                        val buttonFabContainer = floatingActionMenu.buttonContainers[buttonFabContainerIndex]
                        buttonFabContainer.animate().setDuration(100).translationY(-translationY).setListener(VisibilityAnimatorListener(buttonFabContainer, 0))
                        // A label shares its button's index and offset and fades in as it rises;
                        // an index whose label is null is skipped.
                        floatingActionMenu.labelContainers[buttonFabContainerIndex]?.let {

                            it.animate().setDuration(100).translationY(-translationY).alpha(1f).setListener(VisibilityAnimatorListener(it, 1))
                        }
                        translationY += collapsedTranslation
                    }
                }
            }
            1 ->
            {
                val floatingActionButton = target as FloatingActionButton
                floatingActionButton.performClick()
            }
            2 ->
            {
                val viewCheckbox = target as ViewCheckbox
                viewCheckbox.checkBox.toggle()
            }
            else ->
            {
                val viewEditableCheckbox = target as ViewEditableCheckbox
                viewEditableCheckbox.checkBox.toggle()
            }
        }

    }

    private companion object { const val DEFAULT_MODE = 0 }
}
