/*
 * RelativeLayout that inflates one child layout and binds its expandable list, letter column,
 * swipe-refresh layout and letter text view into binding. Colors for the letter view come from XML
 * attributes. onSizeChanged records the pixel height, and buildLetterIndex reads it to fill the
 * letter column with rows spanning A to Z. The column therefore matches the view only if it is
 * rebuilt after a size change. setAdapter hands the LetterAdapter to the inner list.
 */
package fr.cytelix.basemodule.view.letterexpandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.binding.InflatedLayoutBinding;

import kotlinx.coroutines.y_2;

import letterindex.GroupExpandListener;
import letterindex.LetterAdapter;
import letterindex.LetterTouchListener;

import fr.cytelix.basemodule.R;

public class ComponentLetterExpandableListView extends RelativeLayout {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the bound children; the getters read content as the list and title as the swipe
     * layout, and the color setters target footer.
     */
    public final InflatedLayoutBinding binding;
    public LetterAdapter adapter;
    /**
     * Pixel height from the last onSizeChanged; stays 0 until the first layout, and
     * buildLetterIndex then uses two letters per row.
     */
    public int height = 0;

    public ComponentLetterExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and then added explicitly, so the inflated root is the
        // view used for the lookups below.
        final View view = LayoutInflater.from(getContext()).inflate(2131558545, this, false);
        addView(view);

        // Each required child is looked up in turn; the first missing one is reported
        int missingId = 2131362225;
        LetterExpandableListView listView = (LetterExpandableListView) y_2.d(view, 2131362225);
        if (listView != null) {
            missingId = 2131362418;
            LinearLayout letterLayout = (LinearLayout) y_2.d(view, 2131362418);
            if (letterLayout != null) {
                missingId = 2131362724;
                SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) y_2.d(view, 2131362724);
                if (swipeLayout != null) {
                    missingId = 2131362899;
                    TextView letterView = (TextView) y_2.d(view, 2131362899);
                    if (letterView != null) {
                        binding = new InflatedLayoutBinding((RelativeLayout) view, listView, letterLayout, swipeLayout, letterView, 13);

                        int backgroundColor = Color.BLACK;
                        int letterTextColor = Color.WHITE;
                        if (null != attrs) {
                            // Only styleable indices 0 and 1 are read, as background and text
                            // color. Without attrs, or for any attribute not set, the colors stay
                            // black and white.
                            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.letterExpandableListView, 0, 0);
                            final int length = typedArray.getIndexCount();
                            for (int i = 0; i < length; i++) {
                                final int attr = typedArray.getIndex(i);
                                switch (attr) {
                                    case 0:
                                        backgroundColor = typedArray.getColor(attr, backgroundColor);
                                        break;
                                    case 1:
                                        letterTextColor = typedArray.getColor(attr, letterTextColor);
                                        break;
                                }
                            }
                            // Recycled only after every index has been read, since the TypedArray
                            // must not be used afterwards.
                            typedArray.recycle();
                        }

                        setLetterTextColor(letterTextColor);
                        setLetterBackgroundColor(backgroundColor);
                        ((LetterExpandableListView) binding.content).setOnGroupExpandListener(new GroupExpandListener(this));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds that lookup's id, and its
        // resource name goes into the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Rebuilds the A to Z column each time it is called. For example, at densityDpi 320 the
     * divisor is 2. A height of 1200 px gives 600, so there is one letter per row and 26 rows. A
     * height of 800 px gives 400, so there are 13 rows such as AB and CD, ending with YZ.
     */
    public final void buildLetterIndex() {
        ((LinearLayout) binding.card).removeAllViews();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All rows share these params with weight 1, so they split the column's free space evenly.
        textParams.weight = 1;

        // One letter per row when the view is at least 500dp high, else two
        int nbColumn = (int) (height / (getContext().getResources().getDisplayMetrics().densityDpi / 160f)) >= 500 ? 1 : 2;

        char currentChar = 'A';
        while (currentChar <= 'Z') {
            TextView linearTextView = new TextView(getContext());
            linearTextView.setLayoutParams(textParams);
            linearTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The currentChar check stops a row early if the alphabet runs out mid-row. The outer
            // loop ends once currentChar passes Z.
            for (int i = 0; i < nbColumn && currentChar <= 'Z'; i++, currentChar++) {
                linearTextView.append(Character.toString(currentChar));
            }
            ((LinearLayout) binding.card).addView(linearTextView);
        }

        ((LinearLayout) binding.card).setOnTouchListener(new LetterTouchListener(0, this));
    }

    /**
     * The list must receive the adapter before notifyDataSetChanged so that the refresh reaches
     * it.
     */
    public final void setAdapter(final LetterAdapter adapter) {
        this.adapter = adapter;
        ((LetterExpandableListView) binding.content).setLetterAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }

    public LetterExpandableListView getExpandableListView() {
        return (LetterExpandableListView) binding.content;
    }

    public SwipeRefreshLayout getSwipeToRefreshLayout() {
        return (SwipeRefreshLayout) binding.title;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    public void setLetterBackgroundColor(int color) {
        binding.footer.setBackgroundColor(color);
    }

    public void setLetterTextColor(int color) {
        binding.footer.setTextColor(color);
    }
}
