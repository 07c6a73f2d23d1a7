package app.equipment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import fr.cytelix.solica.R

/**
 * A drawer page that only hosts one content fragment (T) filling the page. The content fragment
 * gets the page's arguments. It is added on first creation only; after a restore the fragment
 * manager already holds it.
 */
abstract class FragmentHostPage<T : Fragment> : Fragment() {

    var contentFragment: Fragment? = null

    abstract fun createContentFragment(): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = R.id.fragment_container
        frame.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (savedInstanceState == null) {
            val fragment = createContentFragment()
            contentFragment = fragment
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        } else {
            contentFragment = childFragmentManager.findFragmentById(R.id.fragment_container)
        }
        return frame
    }
}
