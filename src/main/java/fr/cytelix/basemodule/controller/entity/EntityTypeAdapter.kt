/*
 * Supplies the label and icon for each entity type in a list that shows text beside an image. It
 * uses the type's ordinal to pick a string and the type's colors to render a bitmap icon.
 */
package fr.cytelix.basemodule.controller.entity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.Entity.EntityType
import fr.cytelix.utils.TextViewWithImageAdapter
import app.icons.IconBitmaps
import kotlin.NoWhenBranchMatchedException

class EntityTypeAdapter(context: Context, entityTypes: List<EntityType>) :
    TextViewWithImageAdapter(context, entityTypes) {
    override fun getLabel(item: Any): String {
        val entityType = item as EntityType
        return context.getString(
            when (entityType.ordinal) {
                0 -> 2131821124
                1 -> 2131821125
                2 -> 2131821128
                3 -> 2131821127
                4 -> 2131821131
                5 -> 2131821133
                else -> throw NoWhenBranchMatchedException()
            }
        )
    }

    override fun getImage(item: Any): BitmapDrawable {
        val entityType = item as EntityType
        val icon = entityType.icon
        // The icon is drawn with a color shared by all types and a color specific to this type.
        val bitmap: Bitmap = IconBitmaps.createIconBitmap(
            context, icon,
            Entity.EntityType.Companion.getColor(context),
            entityType.getTypeColor(context)
        )
        return BitmapDrawable(context.getResources(), bitmap)
    }
}
