package listener

import android.view.View

/** A click listener whose subclasses handle the click in [onClicked]. */
abstract class BaseClickListener : View.OnClickListener {

    abstract fun onClicked(view: View)

    override fun onClick(view: View) {
        onClicked(view)
    }
}
