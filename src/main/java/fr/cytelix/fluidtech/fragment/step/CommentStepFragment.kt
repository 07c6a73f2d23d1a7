package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import fluid.dao.FluidBritedexDao
import app.ui.binding.ScrollCardBinding

/**
 * Step showing the free observation field of the BRITEDEX.
 */
class CommentStepFragment : BaseStepFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a britedex no view is built. onPause then returns before it touches the unset
        // binding.
        val britedex = britedex
        britedex ?: run {
            return null
        }
        binding = ScrollCardBinding.inflate(inflater, container, false)
        // Initialize the observation field
        (binding.secondView as EditText).setText(britedex.observation)
        (binding.secondView as EditText).setEnabled(!readOnly)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (readOnly) return
        val britedex = britedex ?: return
        // The trimmed text is saved on every pause unless read-only.
        britedex.observation = (binding.secondView as EditText).text.toString().trim()
        FluidBritedexDao.instance.saveRecord(britedex)
    }

    override fun isFormValid(): Boolean {
        // The observation is optional, so this step never blocks.
        return true
    }

    private lateinit var binding: ScrollCardBinding
}
