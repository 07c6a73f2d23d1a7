package app.britedex.list

import android.view.View
import fr.cytelix.solica.users.AppModule

/**
 * The container list's buttons: the floating button (kind 0) and the empty list's button
 * (kind 1) both scan a container's QR code to add it.
 */
class DeleteConfirmListener(
    private val fragment: ContainerListFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.moduleLauncher.launch(AppModule.FLUIDTECH)
    }
}
