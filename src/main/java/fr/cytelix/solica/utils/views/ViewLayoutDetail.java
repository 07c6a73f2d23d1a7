/*
 * Compound view that inflates a layout holding an icon, a title and a footer text, then applies
 * the view's XML attributes to them. setText fills the footer and setAction the title, while
 * setTextColor paints both. The title hides itself whenever its text is empty or only whitespace;
 * the footer stays visible even when empty. The icon tint is applied only when its attribute is
 * present, so an icon without it keeps its own colors.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;


import app.ui.binding.InflatedLayoutBinding;

import fr.cytelix.solica.R;

public class ViewLayoutDetail extends LinearLayout {

    public final InflatedLayoutBinding binding;

    public ViewLayoutDetail(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching and added as the single child; the binding casts this root to
        // LinearLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.inflated_layout, this, false);
        addView(rootView);
        // i is advanced before each lookup so the exception names the first view that came back
        // null.
        int i = R.id.content;
        ImageView content = (ImageView) kotlinx.coroutines.y_2.d(rootView, R.id.content);
        if (content != null) {
            i = R.id.content_layout;
            LinearLayout linearLayout = (LinearLayout) kotlinx.coroutines.y_2.d(
                    rootView, R.id.content_layout
            );
            if (linearLayout != null) {
                i = R.id.title;
                TextView title = (TextView) kotlinx.coroutines.y_2.d(rootView, R.id.title);
                if (title != null) {
                    i = R.id.footer;
                    TextView footer = (TextView) kotlinx.coroutines.y_2.d(rootView, R.id.footer);
                    if (footer != null) {
                        binding = new InflatedLayoutBinding(
                                (LinearLayout)rootView, content, linearLayout, title, footer, 19
                        );

                        // Indices follow the R.styleable.ViewLayoutDetail order: 0 color
                        // (defaults to brown_dark), 1 footer text, 2 title text, 3 icon (defaults
                        // to 0), 4 tint (applied only when set).
                        TypedArray attribs = context.getTheme()
                                .obtainStyledAttributes(attrs, R.styleable.ViewLayoutDetail,0, 0);

                        // finally recycles the TypedArray even when a setter throws; it must not
                        // be read after recycle.
                        try {
                            setText(attribs.getString(1));
                            setTextColor(attribs.getColor(0,
                                    ContextCompat.getColor(context, R.color.brown_dark)));
                            setAction(attribs.getString(2));
                            // Without the icon attribute this passes 0, and setImageResource(0)
                            // leaves the ImageView with no drawable.
                            setIcon(attribs.getResourceId(3, 0));
                            if (attribs.hasValue(4)) {
                                setIconTint(attribs.getColor(4, 0));
                            }
                        } finally {
                            attribs.recycle();
                        }
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
    }

    public void setAction(@Nullable String str) {
        ((TextView) binding.title).setText(str);
        // Because of the trim, a title of only spaces, such as "  ", is hidden; a null str is
        // shown as empty text and hidden too.
        boolean hasText = !TextUtils.isEmpty(((TextView) binding.title).getText().toString().trim());
        ((TextView) binding.title).setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int id) {
        ((ImageView) binding.content).setImageResource(id);
    }

    public void setIconTint(int color) {
        // ColorStateList.valueOf gives the same color for every view state.
        ImageViewCompat.setImageTintList((ImageView) binding.content, ColorStateList.valueOf(color));
    }

    public void setText(@Nullable String str) {
        binding.footer.setText(str);
    }

    public void setTextColor(int color) {
        binding.footer.setTextColor(color);
        ((TextView) binding.title).setTextColor(color);
    }
}
