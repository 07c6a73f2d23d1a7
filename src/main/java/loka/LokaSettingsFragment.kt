package loka

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/**
 * The LOKA module's part of the settings screen, added under the SOLI part when the user has
 * LOKA. The module keeps no user-editable preference (its only stored value,
 * BaseTools.Pref.LastEquipmentSync, is internal), so the part holds no rows.
 */
class LokaSettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
}
