/*
 * A list section for one group of entities. The header shows the text given as query, and each
 * item binds one entity to an EntityView. Rows get select and explore click handlers through
 * EntityClickListener. EntityListFragment builds one instance per group and shares selectedEntity
 * with every section.
 */
package fr.cytelix.basemodule.controller.entity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.adapter2.PdfViewHolder
import app.sections.ListSection
import app.sections.SectionParamsBuilder
import app.ui.binding.ScrollCardBinding
import app.ui.binding.SingleTextBinding
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.basemodule.view.EntityView
import fr.cytelix.solica.interventions.details.DetailsHeaderHolder
import fr.cytelix.solica.model.Entity
import kotlinx.coroutines.y_2

/**
 * Header and item layouts are fixed for every instance, so only the data passed in differs between
 * sections.
 */
class EntityListAdapter(fragment: Fragment, entities: List<Entity>, query: String?, selectedEntity: Entity?) :
    ListSection(SectionParamsBuilder().apply {
        headerLayoutId = 2131558485
        itemLayoutId = 2131558490
    }.build()) {
    // This is public because EntityClickListener reaches the hosting activity through it.
    val fragment: Fragment
    private val entities: List<Entity>
    private val query: String?
    private val selectedEntity: Entity?

    init {
        this.fragment = fragment
        this.entities = entities
        this.query = query
        this.selectedEntity = selectedEntity
    }

    override fun getItemCount(): kotlin.Int {
        return entities.size
    }

    override fun createHeaderViewHolder(view: View): PdfViewHolder {
        return DetailsHeaderHolder(SingleTextBinding.bind(view))
    }

    override fun createItemViewHolder(view: View): PdfViewHolder {
        // The EntityView child is looked up by id, and a layout without it fails right away with
        // the resource name instead of failing later at bind time.
        val entityView = y_2.d(view, 2131362214) as EntityView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131362214)
            )
        val binding = ScrollCardBinding(view as LinearLayout, entityView, 4)
        val holder = EntityViewHolder(binding.root)
        holder.binding = binding
        return holder
    }

    override fun bindHeaderViewHolder(holder: PdfViewHolder) {
        val headerHolder = holder as DetailsHeaderHolder

        // TextUtils.isEmpty is true for both null and "", so the label is hidden in either case.
        if (TextUtils.isEmpty(query)) {
            headerHolder.binding.label.setVisibility(View.GONE)
        } else {
            headerHolder.binding.label.setText(query)
            headerHolder.binding.label.setVisibility(View.VISIBLE)
        }
    }

    override fun bindItemViewHolder(holder: PdfViewHolder, position: kotlin.Int) {
        val itemHolder = holder as EntityViewHolder
        val entity = entities[position]
        // secondView is the EntityView passed to ScrollCardBinding in createItemViewHolder.
        val view = itemHolder.binding.secondView as EntityView

        // A check icon marks the row whose entityId matches the selected entity; the flag is
        // passed through to the view as well.
        view.setEntity(
            entity,
            if (entity.entityId == selectedEntity?.entityId) CommunityMaterial.Icon.cmd_check else null,
            entity.flag
        )
        view.setOnClickEntityListener(EntityClickListener(this, entity, 0))
        // The explore handler is set only for flagged entities and is cleared otherwise, because a
        // recycled holder could still carry the listener from a previous flagged row.
        if (entity.flag) view.setOnClickExploreListener(
            EntityClickListener(
                this,
                entity,
                1
            )
        )
        else view.setOnClickExploreListener(null)
    }
}
