/*
 * Forwards a view click to the activity's result launcher, launching it with no input whatever
 * action value it holds.
 */
package fr.cytelix.solica.interventions.aled

import android.view.View

class ActionClickListener(private val activity: TicketsActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.resultLauncher.launch(null)
            else -> activity.resultLauncher.launch(null)
        }
    }
}
