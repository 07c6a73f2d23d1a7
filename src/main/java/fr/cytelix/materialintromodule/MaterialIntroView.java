package fr.cytelix.materialintromodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.cytelix.materialintromodule.shape.ShapeType;

/**
 * The tutorial overlay: dims the whole activity except the target's area (a circle or a
 * rectangle, with padding), shows the step's message beside it, and reports a tap anywhere.
 */
public class MaterialIntroView extends FrameLayout {

    /** Told when the overlay is tapped; inside says whether the tap was on the highlighted area. */
    public interface Listener {
        void onTapped(MaterialIntroView view, boolean inside);
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private final TextView messageView;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private Listener listener;

    public MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(0xB3000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(16);
        int pad = dp(16);
        messageView.setPadding(pad, pad, pad, pad);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Puts the overlay over the activity's window, highlighting target with the given message.
     */
    public void show(Activity activity, View target, CharSequence message, ShapeType shape, int paddingDp, Listener listener) {
        this.listener = listener;
        this.shapeType = shape != null ? shape : ShapeType.CIRCLE;
        messageView.setText(message);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int padding = dp(paddingDp);
            float left = location[0] - decorLocation[0] - padding;
            float top = location[1] - decorLocation[1] - padding;
            hole.set(left, top, left + target.getWidth() + 2 * padding, top + target.getHeight() + 2 * padding);
        } else {
            hole.setEmpty();
        }
        // The message goes below the highlighted area, or above it when the area is low on screen.
        LayoutParams params = (LayoutParams) messageView.getLayoutParams();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        if (hole.isEmpty() || hole.centerY() < frame.height() / 2f) {
            params.gravity = Gravity.TOP;
            params.topMargin = (int) (hole.isEmpty() ? frame.height() / 3f : hole.bottom + dp(8));
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (decor.getHeight() - hole.top + dp(8));
            params.topMargin = 0;
        }
        messageView.setLayoutParams(params);
        if (getParent() == null) {
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    /** Takes the overlay off the window. */
    public void dismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (!hole.isEmpty()) {
            if (shapeType == ShapeType.RECTANGLE) {
                canvas.drawRect(hole, clearPaint);
            } else {
                float radius = Math.max(hole.width(), hole.height()) / 2f;
                canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean inside = hole.contains(event.getX(), event.getY());
            if (listener != null) listener.onTapped(this, inside);
        }
        return true;
    }
}
