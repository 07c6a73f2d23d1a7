package app.photo

import S0.G_2
import fr.cytelix.solica.interventions.process.StepFragment
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment

/**
 * Items of view type 1 or 3 span the full row of spanSize columns, and all others take one cell.
 * kind 0 expects a PhotoListFragment and any other kind a VideoPickerFragment.
 */
class PhotoSpanSizeLookup(val fragment: StepFragment, val spanSize: Int, val kind: Int):
    G_2() {
    override fun c(position: Int) =
        when (kind) {
            0 -> {
                val adapterItemViewType =
                    (fragment as PhotoListFragment).adapter.c(position)
                if (adapterItemViewType == 1 || adapterItemViewType == 3)
                    spanSize
                else
                    1
            }
            else -> {
                val adapterItemViewType =
                    ((fragment as VideoPickerFragment).adapter)
                        .c(position)
                if (adapterItemViewType == 1 ||
                    adapterItemViewType == 3
                )
                    spanSize
                else
                    1
            }
        }
}
