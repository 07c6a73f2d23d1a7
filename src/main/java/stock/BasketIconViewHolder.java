/*
 * View holder whose layout content is a MaterialButton showing a white, unfilled basket icon. The
 * constructor passes the binding's card view to the base holder and keeps the binding. It builds
 * the tinted icon once for each holder.
 */
package stock;

import app.adapter2.PdfViewHolder;

import android.content.Context;

import compat.ThemeColors;

import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;

import app.ui.binding.InflatedLayoutBinding;

public final class BasketIconViewHolder extends PdfViewHolder {
  public final InflatedLayoutBinding binding;

  public BasketIconViewHolder(InflatedLayoutBinding inflatedLayoutBinding) {
    super(inflatedLayoutBinding.getCardView());
    this.binding = inflatedLayoutBinding;
    // The binding's content view must be a MaterialButton; any other view makes this cast throw
    // ClassCastException.
    MaterialButton materialButton = (MaterialButton) inflatedLayoutBinding.content;
    TintedIconDrawable tintedIconDrawable = new TintedIconDrawable(materialButton.getContext(), CommunityMaterial.Icon.cmd_basket_unfill);
    // The icon is size 24 with zero padding, so the glyph fills the drawable.
    tintedIconDrawable.setIconSize(24);
    tintedIconDrawable.setIconPadding(0);
    Context context = materialButton.getContext();
    Object shared = ThemeColors.SHARED;
    tintedIconDrawable.setTintColor(ThemeColors.getColor(context, R.color.white));
    materialButton.setIcon(tintedIconDrawable);
  }
}
