/*
 * Runs action on a dialog button click; in mode 0 a null action throws through !!, and in other
 * modes it is skipped.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface

class RunnableClickListener(private val action: Runnable?, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(i: DialogInterface?, j: Int) {
        when (mode) {
            0 -> {
                action!!.run()
            }
            else -> {
                action?.run()
            }
        }
    }
}
