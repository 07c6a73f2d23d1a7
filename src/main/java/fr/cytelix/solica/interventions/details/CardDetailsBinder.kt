package fr.cytelix.solica.interventions.details

import android.view.View

/**
 * Binds a detail card: its click listener (a null one leaves the card inert, see
 * CardDetailsViewHolder.bind, which also restores the theme background) and, when given, the
 * string resource that describes the card's action for accessibility.
 */
fun CardDetailsViewHolder.bindCard(clickListener: View.OnClickListener?, description: Int?) {
    bind(clickListener, null)
    val card = binding.card
    card.contentDescription = description?.let { card.context.getString(it) }
}
