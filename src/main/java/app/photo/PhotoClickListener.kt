/*
 * Routes a click on the photo screen to one of several fragment actions, chosen by kind.
 */
package app.photo

import android.content.Intent
import android.view.View
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.photo.ScanActivity
import fr.cytelix.solica.utils.Tools

class PhotoClickListener(val owner: PhotoListFragment, val kind: Int):
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Kinds 0 and 1 both check permissions, 1 first collapsing the FAB menu; 2 opens
        // ScanActivity; 3 picks any image type; any other kind, such as the 4 used after a refused
        // camera permission, opens the app settings.
        when (kind) {
            0 -> {
                owner.checkPermissions()
            }
            1 -> {
                owner.binding.fabMenu.collapse()
                owner.checkPermissions()
            }
            2 -> {
                owner.binding.fabMenu
                    .collapse()
                val intent = Intent(
                    owner.requireContext(), ScanActivity::class.java
                )
                val customTypeId =
                    owner.interventionId
                // The PhotoTakingListener extra is attached only when the fragment has an
                // intervention id.
                if (customTypeId != null)
                    intent.putExtra(
                        "photoTakingListener",
                        PhotoTakingListener(
                            customTypeId,
                            owner.order
                        )
                    )
                owner.galleryLauncher.launch(intent)
            }
            3 -> {
                owner.binding.fabMenu.collapse()
                owner.pickImagesLauncher.launch("image/*")
            }
            else -> {
                Tools.openAppSettings(owner.requireContext())
            }
        }
    }
}
