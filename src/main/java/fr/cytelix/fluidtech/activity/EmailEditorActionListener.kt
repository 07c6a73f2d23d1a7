/*
 * Runs the add-email callback when the keyboard's Done action fires, ignores its result and
 * consumes the event; other actions return false for default handling.
 */
package fr.cytelix.fluidtech.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class EmailEditorActionListener(val onClickAddEmail: ()-> Boolean): TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            onClickAddEmail()
            return true
        }
        return false
    }

}
