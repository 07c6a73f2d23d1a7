/*
 * Lets the user pick a billing entity and a shipping entity through two activity-result launchers,
 * shows them in two entity views and keeps them across recreation. Both launchers report to
 * BritedexEntityResultCallback, and the two entity views and the button report to
 * BritedexButtonClickListener. Each is told apart by the integer passed along with this activity.
 * updateEntityViews redraws the views from the two fields, so the views match the fields only
 * after it runs; onCreate calls it once after restoring state.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.intents.ActivityContract
import app.ui.binding.ToolbarPagerBinding2
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.basemodule.view.EntityView
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.utils.Tools
import kotlinx.coroutines.y_2

class CreateBritedexActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INT: Int = 0
    }

    /**
     * Null means not chosen yet, and updateEntityViews then shows a placeholder in its place.
     */
    var billingEntity: Entity? = null
    var shippingEntity: Entity? = null
    lateinit var binding: ToolbarPagerBinding2

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires.
     */
    val billingEntityLauncher = registerForActivityResult(
        ActivityContract(11),
        BritedexEntityResultCallback(this, 0)
    )

    val shippingEntityLauncher = registerForActivityResult(
        ActivityContract(10),
        BritedexEntityResultCallback(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558594, null, false)

        // Every child view of the layout is required
        fun requireBindingView(id: Int): View =
            y_2.d(view, id) ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        binding = ToolbarPagerBinding2(
            view as CoordinatorLayout,
            requireBindingView(2131361912) as AppBarLayout,
            requireBindingView(2131362012) as Button,
            requireBindingView(2131362215) as EntityView,
            requireBindingView(2131362216) as EntityView,
            requireBindingView(2131362435) as LinearLayout,
            requireBindingView(2131362998) as MaterialToolbar,
            10
        )
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar as MaterialToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (binding.fab as EntityView).setOnClickEntityListener(BritedexButtonClickListener(this, 0))
        (binding.menu as EntityView).setOnClickEntityListener(BritedexButtonClickListener(this, 1))
        (binding.contentView as Button).setOnClickListener(BritedexButtonClickListener(this, 2))

        // Reads back both entities under the keys onSaveInstanceState writes; with no saved state
        // both stay null.
        if (savedInstanceState != null) {
            billingEntity = q0_2.l(
                savedInstanceState,
                "billingEntity",
                Entity::class.java
            ) as Entity?

            shippingEntity = q0_2.l(
                savedInstanceState,
                "shippingEntity",
                Entity::class.java
            ) as Entity?
        }

        // Runs after the restore so the views show the restored entities or their placeholders.
        updateEntityViews()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * putParcelable accepts null, so an entity not yet chosen is saved as null and comes back as
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("billingEntity", billingEntity)
        outState.putParcelable("shippingEntity", shippingEntity)
    }

    /**
     * With a billing entity, draws it in fab, shows the pager layout and fills menu with the
     * shipping entity or a map-marker placeholder. Without one, fab gets a factory-icon
     * placeholder and the pager layout becomes GONE, whatever shippingEntity holds.
     */
    fun updateEntityViews() {
        var usable = false
        billingEntity?.let { billingEntity ->
            (binding.fab as EntityView).setEntity(
                billingEntity,
                CommunityMaterial.Icon.cmd_chevron_right,
                false
            )
            (binding.pager as LinearLayout).visibility = View.VISIBLE
            // Records that the billing branch ran, so the fallback below is skipped.
            usable = true
            shippingEntity?.let { shippingEntity ->
                (binding.menu as EntityView).setEntity(
                    shippingEntity,
                    CommunityMaterial.Icon.cmd_chevron_right,
                    false
                )
            }

            // A placeholder stands in for a shipping entity that is not set yet.
            if(shippingEntity == null) {
                (binding.menu as EntityView).setData(
                    getString(2131822037),
                    null,
                    ContextCompat.getColor(this, 2131099727),
                    CommunityMaterial.Icon3.cmd_map_marker,
                    ContextCompat.getColor(this, 2131099727),
                    CommunityMaterial.Icon.cmd_chevron_right,
                    ContextCompat.getColor(this, 2131099727),
                    Tools.getThemeColor(this, fr.cytelix.solica.R.attr.card_background),
                    false
                )
            }
        }

        // Reached only when billingEntity is null.
        if(!usable) {
            (binding.fab as EntityView).setData(
                getString(2131822037),
                null,
                ContextCompat.getColor(this, 2131099727),
                CommunityMaterial.Icon2.cmd_factory,
                ContextCompat.getColor(this, 2131099727),
                CommunityMaterial.Icon.cmd_chevron_right,
                ContextCompat.getColor(this, 2131099727),
                Tools.getThemeColor(this, fr.cytelix.solica.R.attr.card_background),
                false
            )

            (binding.pager as LinearLayout).visibility = View.GONE
        }
    }
}
