package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.cytelix.solica.R;

import java.util.ArrayList;


/**
 * Main button whose menu items are mini buttons and labels inserted as siblings in the parent
 * layout.
 */
public class FloatingActionMenu extends FloatingActionButton {

    public static final int STATE_COLLAPSED = 0;

    public boolean expanded;
    public final ArrayList<View> buttonContainers = new ArrayList<>();
    public final ArrayList<View> labelContainers = new ArrayList<>();

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Label clicks use ClickAction with the mini button and 1; the main button uses itself and
        // 0.
        setOnClickListener(new ClickAction(this, 0));

    }
    private float getMiniFabMargin() {
        return getResources().getDimension(R.dimen.mini_fab_margin);
    }

    private float getMiniFabSize() {
        return getResources().getDimension(R.dimen.mini);
    }

    public final void addMenuItem(FloatingActionButton fab, String label) {

        // Only RelativeLayout and CoordinatorLayout parents are supported. Otherwise nothing is
        // added and neither list grows.
        if (!(getParent() instanceof ViewGroup)) return;

        ViewGroup parent = (ViewGroup) getParent();
        if (!(parent instanceof RelativeLayout) && !(parent instanceof CoordinatorLayout)) return;

        // ADD BUTTON CONTAINER (transparent container for MiniFAB element) //

        // Create wrapper
        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // Ids start at 1000 and follow the list size, so each container has a distinct id for the
        // label's LEFT_OF and ALIGN rules.
        buttonContainer.setId(buttonContainers.size() + 1000);

        // Customize fab
        int miniFabSize = (int) getMiniFabSize();
        LinearLayout.LayoutParams fabLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
                WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fab.setLayoutParams(fabLp);
        fab.setCustomSize(miniFabSize);

        // Put fab into wrapper
        buttonContainer.addView(fab);

        // Add wrapper into root viewgroup
        int index = parent.indexOfChild(this);
        // Inserted at this button's index so the container is drawn before, and therefore under,
        // the main button.
        parent.addView(buttonContainer, index);



        // ADD LABEL CONTAINER (transparent container for TextView element) //
      // Container
      LinearLayout labelContainer = new LinearLayout(getContext());
      labelContainer.setGravity(Gravity.CENTER_VERTICAL);
      // Labels start fully transparent and invisible; collapse animates alpha back to 0.
      labelContainer.setAlpha(0);
        labelContainer.setVisibility(View.INVISIBLE);

      // Label
      TextView labelTv = new TextView(getContext());
      labelTv.setText(label);
      labelTv.setTextColor(Color.WHITE);
      labelTv.setTextSize(13f);

      // Add elevation
      float radius = 3 * getContext().getResources().getDisplayMetrics().density;
      labelTv.setElevation(radius);

      // Rounded label background
      labelTv.setBackgroundResource(R.drawable.floating_action_label);

      // Add label into container
      labelContainer.addView(labelTv);
      labelContainer.setOnClickListener(new ClickAction(fab, 1));

      // Add container into root viewgroup
      parent.addView(labelContainer, parent.indexOfChild(this));
      // Both lists are appended once per item, so index i in each refers to the same item;
      // collapse depends on this pairing.
      labelContainers.add(labelContainer);

      // Set root viewgroup clipping off
      parent.setClipChildren(false);
      parent.setClipToPadding(false);
      buttonContainer.setVisibility(View.INVISIBLE);
        buttonContainers.add(buttonContainer);


        // POSITION CONTAINERS
        // Depending on parent viewgroup, we need to set corresponding layout params
        // If root viewgroup is a relativelayout
        if (parent instanceof RelativeLayout) {
            // Align wrapper to the main fab
            RelativeLayout.LayoutParams wrapperLp = new RelativeLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperLp.addRule(RelativeLayout.ALIGN_TOP, getId());
            wrapperLp.addRule(RelativeLayout.ALIGN_LEFT, getId());
            wrapperLp.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            buttonContainer.setLayoutParams(wrapperLp);

            // Position textView to left of the wrapper, & to minifab center
            RelativeLayout.LayoutParams labelLp = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLp.addRule(RelativeLayout.LEFT_OF, buttonContainer.getId());
            labelLp.addRule(RelativeLayout.ALIGN_TOP, buttonContainer.getId());
            labelLp.addRule(RelativeLayout.ALIGN_BOTTOM, buttonContainer.getId());

            int margin = (int) getMiniFabMargin();
            labelLp.setMargins(0, 0, margin, 0);
            labelContainer.setLayoutParams(labelLp);

            // If root viewgroup is a coordinatorlayout
        } else if (parent instanceof CoordinatorLayout) {
            // Align wrapper to the main fab
            CoordinatorLayout.LayoutParams wrapperLp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperLp.gravity = Gravity.CENTER;
            // Anchor references are left null and only anchorId is set, so the anchor is located
            // through getId().
            wrapperLp.setAnchorId(getId());
            buttonContainer.setLayoutParams(wrapperLp);

            // Position textView to left of the main fab, & secondary minifab center
            CoordinatorLayout.LayoutParams labelLp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            labelLp.anchorGravity = Gravity.START | Gravity.CENTER_VERTICAL;
            labelLp.setAnchorId(getId());
            labelContainer.setLayoutParams(labelLp);
        }
    }

    public final void collapse() {
        expanded = false;

        // Walks from the last added item to the first, animating each back to translation 0 over
        // 100ms.
        for (int i = buttonContainers.size()-1; i >= 0; i--) {
            final View buttonContainer = buttonContainers.get(i);
            buttonContainer.animate().setDuration(100).translationY(0f)
                    .setListener(new VisibilityAnimatorListener(buttonContainer, 2));

            View labelContainer = labelContainers.get(i);
            if (labelContainer != null) {
                labelContainer.animate().setDuration(100).translationY(0f)
                        .alpha(0f)
                        .setListener(new VisibilityAnimatorListener(labelContainer, 3));
            }
        }
    }

    /**
     * A read-only screen offers no actions: the menu is collapsed and hidden. Turning read-only off
     * shows the menu button again.
     */
    public final void setReadOnly(boolean readOnly) {
        if (readOnly) {
            collapse();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
