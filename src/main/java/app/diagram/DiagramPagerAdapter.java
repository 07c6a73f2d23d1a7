/*
 * Pages the diagrams of a DiagramCard, one page per Diagram. Each page is a new DiagramItemView
 * whose layout is inflated and bound in instantiateItem, then filled and added to the container.
 * That same view is returned as the page key, so isViewFromObject compares by identity and
 * destroyItem removes the key object directly. Pages are built fresh on each instantiation, never
 * reused.
 */
package app.diagram;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fr.cytelix.alia.activity.ActionClickListener;
import fr.cytelix.solica.interventions.process.components.diagram.Diagram;

import app.ui.binding.FormBinding2;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.y_2;

public final class DiagramPagerAdapter extends PagerAdapter {
    public final DiagramCard owner;
    public final List<Diagram> diagrams;

    public DiagramPagerAdapter(DiagramCard owner, ArrayList<Diagram> diagrams) {
        this.owner = owner;
        this.diagrams = diagrams;
    }

    @Override
    public final int getCount() {
        return diagrams.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Diagram d = diagrams.get(position);
        DiagramItemView view = new DiagramItemView(container.getContext());
        // The layout is inflated into the page view without attaching, then added explicitly so
        // the page view is its parent.
        View content = LayoutInflater.from(view.getContext()).inflate(2131558657, view, false);
        view.addView(content);
        // Looks up the page's views; a missing one is reported by its resource name.
        int missingId = 2131362317;
        ImageView image = (ImageView) y_2.d(content, 2131362317);
        if (image != null) {
            missingId = 2131362859;
            TextView comment = (TextView) y_2.d(content, 2131362859);
            if (comment != null) {
                view.binding = new FormBinding2((RelativeLayout) content, comment, image, 9);
                // The binding must be in place before setDiagram, which reads its image and
                // comment views.
                view.setDiagram(d);
                view.setClickable(true);
                view.setOnClickListener(new ActionClickListener(28, this, d));
                // The page is attached before returning, because ViewPager expects instantiateItem
                // to add the view to the container itself.
                container.addView(view);
                return view;
            }
        }
        String resourceName = content.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
