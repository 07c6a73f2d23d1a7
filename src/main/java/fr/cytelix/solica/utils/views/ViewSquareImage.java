package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The height always equals the width the parent allows, whatever height spec is passed.
 */
public class ViewSquareImage extends ImageView {

    public ViewSquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the width spec is used for both dimensions to keep the view square
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
