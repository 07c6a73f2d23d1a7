/*
 * Sets how many grid columns each item of a photo or video list occupies.
 */
package app.photo

import androidx.recyclerview.widget.GridLayoutManager
import fr.cytelix.solica.interventions.process.StepFragment
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment

class PhotoSpanSizeLookup(val fragment: StepFragment, val spanSize: Int, val kind: Int):
    GridLayoutManager.SpanSizeLookup() {
    /**
     * Items of view type 1 or 3 take spanSize columns, every other type takes one; kind 0 reads
     * the PhotoListFragment adapter and any other kind the VideoPickerFragment adapter, so a
     * fragment of the other class fails the cast.
     */
    override fun getSpanSize(position: Int) =
        when (kind) {
            0 -> {
                val adapterItemViewType =
                    (fragment as PhotoListFragment).adapter.getItemViewType(position)
                if (adapterItemViewType == 1 || adapterItemViewType == 3)
                    spanSize
                else
                    1
            }
            else -> {
                val adapterItemViewType =
                    ((fragment as VideoPickerFragment).adapter)
                        .getItemViewType(position)
                if (adapterItemViewType == 1 ||
                    adapterItemViewType == 3
                )
                    spanSize
                else
                    1
            }
        }
}
