package app.callbacks2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import headers.HeaderAdapterData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sticky-headers library's header store (library served only on the old support RecyclerView): builds, measures
 * and caches one header view per header id, from the app's header adapter.
 */
public final class C0_2 {
    private final RecyclerView parent;
    private final HeaderAdapterData adapter;
    private final boolean renderInline;
    private final Map<Long, View> headers = new HashMap<>();

    public C0_2(RecyclerView parent, HeaderAdapterData adapter, boolean renderInline) {
        this.parent = parent;
        this.adapter = adapter;
        this.renderInline = renderInline;
    }

    /** The first row of each header group starts a header. */
    public boolean isHeader(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** The header view of the row's group, laid out to the list's width. */
    public View getHeaderView(int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent);
            adapter.onBindViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(width, height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }

    /** Space a header takes above its first row; none when headers are drawn over the rows. */
    public int getHeaderHeight(int position) {
        return renderInline ? getHeaderView(position).getMeasuredHeight() : 0;
    }

    public void clear() {
        headers.clear();
    }
}
