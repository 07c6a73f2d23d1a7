/*
 * Decorates a RecyclerView with group headers taken from C0_2. getItemOffsets reserves the header
 * height above each group's first row unless overlay is set. onDraw or onDrawOver, chosen by
 * order, draws the first visible row's header and the header of each later group start. Observer b
 * empties C0_2's cache on any data change.
 */
package X1;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks2.C0_2;

import com.eowise.recyclerview.stickyheaders.DrawOrder;

/**
 * Stand-in for the sticky-headers library's item decoration (library served only on the old support RecyclerView): each group's
 * header is drawn above its first row, and the current group's header stays at the top of the
 * list, pushed up by the next one.
 */
public final class a_2 extends RecyclerView.ItemDecoration {
    private final C0_2 headerStore;
    private final boolean overlay;
    private final DrawOrder order;
    /** Clears the cached headers when the rows change. */
    public final RecyclerView.AdapterDataObserver b = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerStore.clear();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            headerStore.clear();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            headerStore.clear();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            headerStore.clear();
        }
    };

    public a_2(C0_2 headerStore, boolean overlay, DrawOrder order) {
        this.headerStore = headerStore;
        this.overlay = overlay;
        this.order = order;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && !overlay && headerStore.isHeader(position)) {
            outRect.set(0, headerStore.getHeaderHeight(position), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (order == DrawOrder.UnderItems) {
            drawHeaders(canvas, parent);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (order == DrawOrder.OverItems) {
            drawHeaders(canvas, parent);
        }
    }

    private void drawHeaders(Canvas canvas, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !headerStore.isHeader(position))) {
                continue;
            }
            View header = headerStore.getHeaderView(position);
            int height = header.getMeasuredHeight();
            int top = Math.max(0, child.getTop() - (overlay ? 0 : height));
            if (i == 0) {
                // The top header is pushed up by the next group's first row.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && headerStore.isHeader(nextPosition)) {
                        top = Math.min(top, next.getTop() - (overlay ? 0 : height) - height);
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
