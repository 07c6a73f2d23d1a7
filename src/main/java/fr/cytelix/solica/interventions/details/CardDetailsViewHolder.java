/*
 * Binds a card-style list row by setting its background color and its click handling each time it
 * is bound.
 */
package fr.cytelix.solica.interventions.details;

import app.adapter2.PdfViewHolder;

import app.ui.binding.VariantViewBinding;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

import fr.cytelix.solica.utils.Tools;

public final class CardDetailsViewHolder extends PdfViewHolder {
   public final VariantViewBinding binding;

   public CardDetailsViewHolder(VariantViewBinding binding) {
      super((MaterialCardView)binding.root);
      this.binding = binding;
   }

   /**
    * The background is set on every bind, so a null color falls back to the theme's
    * card_background attribute instead of keeping a color from an earlier item.
    */
   public final void bind(View.OnClickListener listener, Integer color) {
      if (color != null) {
         this.binding.card.setCardBackgroundColor(color.intValue());
      } else {
         this.binding.card.setCardBackgroundColor(Tools.getThemeColor(this.binding.card.getContext(), fr.cytelix.solica.R.attr.card_background));
      }

      this.binding.card.setOnClickListener(listener);
      // View.setOnClickListener marks the view clickable even when given null, so clickable is
      // reset afterwards from whether a listener exists.
      this.binding.card.setClickable(listener != null);
   }
}
