package fr.cytelix.solica.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

// Never intercepts touch events, so they always reach the children
public class WidgetScrollView extends ScrollView
{
	public WidgetScrollView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Always false, so children keep a gesture even after it turns into a drag.
	 */
	@Override
	public final boolean onInterceptTouchEvent (MotionEvent ev)
	{
		return false;
	}
}
