/*
 * Inflates the app's layout resources under the app theme and checks the geometry of the laid-out
 * views with Robolectric. One test inflates every XML file in the layout folder, finding each
 * file's id by reflection through R.layout, and gathers the root cause of each failure so that all
 * broken layouts are reported at once. A second test measures each screen-like layout at the
 * window's size, fills empty texts through collect, and compares the rectangles computed by bounds
 * to find overlaps, views under the app bar and floating labels over their values. A third test
 * checks one theme colour, two cards, two menus and a choice field.
 */
package fr.cytelix.solica.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.util.TypedValue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import fr.cytelix.solica.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the app (src/main/res/layout) inflates with the app's theme: each view class exists, custom views
 * have their inflation constructor and the theme gives the attributes the widgets need. Each activity and fragment
 * layout, laid out at the start command's screen size, draws no text or input view over another or under its app bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The inflater is taken after setTheme, so the views it inflates read their theme
        // attributes from AppTheme.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // folder. listFiles returns null when the folder is absent, and the assertion turns that
        // into a failure instead of a NullPointerException.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            // The file name without .xml is the R.layout field name, so x.xml maps to R.layout.x.
            // A file with no matching field throws NoSuchFieldException and ends the whole test.
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // With attachToRoot false the parent only supplies layout params for the root, so
                // nothing builds up in it from one file to the next.
                inflater.inflate(id, parent, false);
            } catch (RuntimeException e) {
                // Inflation errors come wrapped, often in an InflateException. The chain is walked
                // to its innermost cause, the error the inflater first hit, and that is what gets
                // recorded.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void screenLayoutsDrawNoViewOverAnotherOrUnderTheAppBar() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View decor = activity.getWindow().getDecorView();
        // The decor view's size after setup stands in for the screen size, and each layout is
        // measured EXACTLY at it.
        int width = decor.getWidth(), height = decor.getHeight();
        List<String> failures = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            String xml = new String(Files.readAllBytes(file.toPath()));
            // A layout is checked only if its file name suggests a whole screen or its XML
            // mentions Toolbar or AppBarLayout. The (?s) flag lets . match newlines, so the search
            // spans the whole file.
            if (!name.matches(".*(activity|fragment|page|pager|screen).*") && !xml.matches("(?s).*(Toolbar|AppBarLayout).*")) {
                continue;
            }
            View root = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            // collect runs before measuring, so the placeholder texts, titles and tabs it sets
            // take their room in the layout.
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (int pass = 0; pass < 2; pass++) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            // The first Toolbar found depth-first is taken, then the loop climbs to the root and
            // keeps the outermost AppBarLayout around it. If there is no Toolbar, the first
            // AppBarLayout is used instead.
            View appBar = find(root, Toolbar.class);
            for (View v = appBar; v != null && v != root; v = (View) v.getParent()) {
                appBar = v instanceof AppBarLayout ? v : appBar;
            }
            appBar = appBar != null ? appBar : find(root, AppBarLayout.class);
            // A hidden app bar gives no bar rectangle, which turns the under-the-bar check off for
            // this layout.
            Rect bar = appBar != null && shown(appBar, root) ? bounds(appBar, root) : null;
            List<View> shown = new ArrayList<>();
            for (View v : views) {
                // A view is dropped if it has zero width or height, or if any view on its path to
                // the root is not VISIBLE. Such views draw nothing that could overlap.
                if (shown(v, root) && v.getWidth() > 0 && v.getHeight() > 0) {
                    shown.add(v);
                }
            }
            List<String> found = new ArrayList<>();
            for (int i = 0; i < shown.size(); i++) {
                Rect a = bounds(shown.get(i), root);
                // A view outside the bar counts as under it when the two rectangles strictly
                // intersect. With the bar at (0,0,320,56), a text at (0,40,320,80) is reported,
                // but one starting at y 56 is not, because Rect.intersects needs a positive
                // overlap.
                if (bar != null && !inside(shown.get(i), appBar) && a.top < bar.bottom && Rect.intersects(a, bar)) {
                    found.add(label(shown.get(i)) + " under the app bar");
                }
                if (labelOverValue(shown.get(i))) {
                    found.add("the label of " + label(shown.get(i)) + " over its value");
                }
                // Each pair is compared once, since j starts after i. Views that only share an
                // edge do not count as overlapping.
                for (int j = i + 1; j < shown.size(); j++) {
                    if (Rect.intersects(a, bounds(shown.get(j), root))) {
                        found.add(label(shown.get(i)) + " over " + label(shown.get(j)));
                    }
                }
            }
            if (!found.isEmpty()) {
                failures.add(name + ": " + String.join("; ", found));
            }
        }
        assertTrue(failures.size() + " layouts draw a view over another or under the app bar:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * The theme gives the planned list's "Tomorrow" its colour, readable on the list; the grouped list's card
     * lays out as the planned list's, its group's name clear of the chevron; the Solibox assign button has a mark; the
     * completed list's and the process's menus leave the title its room; the form's choice field is padded, error under label.
     */
    @Test
    public void screensShowTheirTextsClearAndTheirMarks() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TypedValue tertiary = new TypedValue();
        // colorTertiary must resolve in AppTheme, and its contrast with white must reach 4.5:1,
        // the WCAG AA ratio for normal text.
        assertTrue(activity.getTheme().resolveAttribute(com.google.android.material.R.attr.colorTertiary, tertiary, true));
        assertTrue(ColorUtils.calculateContrast(tertiary.data, Color.WHITE) >= 4.5);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Both cards are laid out at the same 320 px width, so the rectangles of the four shared
        // views can be compared directly. The assertion message is the view's id name.
        View grouped = laidOut(inflater.inflate(R.layout.grouped_timeline_adapter, new FrameLayout(activity), false));
        View planned = laidOut(inflater.inflate(R.layout.intervention_card, new FrameLayout(activity), false));
        for (int id : new int[] {R.id.intv_reference, R.id.text_view_address, R.id.text_view_address_comp, R.id.intv_dates_label}) {
            assertEquals(label(planned.findViewById(id)), bounds(planned.findViewById(id), planned), bounds(grouped.findViewById(id), grouped));
        }
        View header = inflater.inflate(R.layout.grouped_timeline_adapter_0104, new FrameLayout(activity), false);
        // Only the relative padding is checked: the header's start padding must exceed its end
        // padding.
        assertTrue(header.getPaddingStart() > header.getPaddingEnd());
        assertNotNull(((FloatingActionButton) inflater.inflate(R.layout.solibox_intervention_detail_fragment, new FrameLayout(activity), false)
                .findViewById(R.id.assign_btn)).getDrawable());
        for (int menu : new int[] {R.menu.menu_intervention, R.menu.intervention_details}) {
            MenuBuilder items = new MenuBuilder(activity);
            activity.getMenuInflater().inflate(menu, items);
            for (int i = 0; i < items.size(); i++) {
                MenuItemImpl item = (MenuItemImpl) items.getItem(i);
                // requestsActionButton covers showAsAction ifRoom and requiresActionButton covers
                // always. So an item with no icon passes only if it can never be shown as an
                // action.
                assertTrue(item.getTitle() + " shows as a word", item.getIcon() != null || !item.requestsActionButton() && !item.requiresActionButton());
            }
        }
        View choice = inflater.inflate(R.layout.binding_choice, new FrameLayout(activity), false);
        // The error text is made visible before layout so that it takes its space and the label's
        // position can be checked against it.
        choice.findViewById(R.id.error_text).setVisibility(View.VISIBLE);
        // Java evaluates left to right, so laidOut(choice) runs before either rectangle is read.
        // The label must start right of the left edge and end no lower than the error text's top.
        Rect label = bounds(laidOut(choice).findViewById(R.id.label_text), choice), error = bounds(choice.findViewById(R.id.error_text), choice);
        assertTrue(label + " " + error, label.left > 0 && label.bottom <= error.top);
    }

    /** A row or card with a word in each text, laid out at the width of the start command's screen. */
    private static View laidOut(View root) {
        // collect is called only for its side effect of filling empty texts, titles and tabs; the
        // list it fills is thrown away.
        collect(root, new ArrayList<>());
        // The width is fixed at 320 px and the height is UNSPECIFIED, so the root takes the height
        // its content asks for, and layout then uses that height.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /** The views that show text or take input; an empty text, toolbar or tab row is given a word so that it takes the room it will. */
    private static void collect(View view, List<View> out) {
        // Toolbars and tab rows are filled before the type checks below. Both are ViewGroups, so
        // their children, including a title view created by setTitle, are still walked afterwards.
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() == null) {
            ((Toolbar) view).setTitle("Title");
        } else if (view instanceof TabLayout && ((TabLayout) view).getTabCount() == 0) {
            ((TabLayout) view).addTab(((TabLayout) view).newTab().setText("Tab"));
        }
        if (view instanceof TextView || view instanceof ImageButton || view instanceof Spinner) {
            // Editable fields keep their empty text so that hints and floating labels behave as in
            // real use. Other empty TextViews get "Text". The children of views collected in this
            // branch are not walked.
            if (view instanceof TextView && ((TextView) view).getText().length() == 0 && !view.onCheckIsTextEditor()) {
                ((TextView) view).setText("Text");
            }
            out.add(view);
        } else if (view instanceof TextInputLayout) {
            // A TextInputLayout stands for its EditText, or for itself when it has none. Its other
            // children are not collected.
            EditText edit = ((TextInputLayout) view).getEditText();
            out.add(edit != null ? edit : view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A field's floating label, drawn by its TextInputLayout once the field holds a value, ends above the value's text. */
    private static boolean labelOverValue(View view) throws ReflectiveOperationException {
        // Climbs parents to the nearest enclosing TextInputLayout. The walk stops with null when a
        // parent is missing or is not a View.
        View layout = view;
        while (layout != null && !(layout instanceof TextInputLayout)) {
            layout = layout.getParent() instanceof View ? (View) layout.getParent() : null;
        }
        if (!(view instanceof EditText) || layout == null || ((TextInputLayout) layout).getHint() == null) {
            return false;
        }
        // The collapsed label's bounds come from the layout's private collapsingTextHelper field,
        // read by reflection. getDeclaredField throws if that field is absent.
        Field helper = TextInputLayout.class.getDeclaredField("collapsingTextHelper");
        helper.setAccessible(true);
        RectF label = new RectF();
        ((CollapsingTextHelper) helper.get(layout)).getCollapsedTextActualBounds(label, layout.getWidth(), Gravity.START);
        // The value's text starts at the EditText's top within the layout plus its total top
        // padding. For example, an EditText at y 16 with 24 of top padding puts its text at 40, so
        // a label ending at 44 is reported.
        return label.bottom > bounds(view, layout).top + ((EditText) view).getTotalPaddingTop();
    }

    private static View find(View view, Class<?> type) {
        // The search is depth-first and pre-order: the view itself is tested before its children,
        // and the first match in child order wins.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shown(View view, View root) {
        // Every view from view up to root, root excluded, must be VISIBLE, and then root itself;
        // INVISIBLE and GONE both count as hidden. view must be root or one of its descendants,
        // since the loop casts each parent to View until it reaches root.
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return root.getVisibility() == View.VISIBLE;
    }

    private static boolean inside(View view, View ancestor) {
        // Returns true when ancestor is the view itself or any of its View parents.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static Rect bounds(View view, View root) {
        int x = 0, y = 0;
        // Adds up each view's left/top and translation up to root, minus each parent's scroll
        // except root's. For example, a child at left 10 in a container at left 20 scrolled by 5
        // lands at x 25. Translations are truncated to int.
        for (View v = view; v != root && v != null; v = (View) v.getParent()) {
            x += v.getLeft() + (int) v.getTranslationX() - (v.getParent() != root ? ((View) v.getParent()).getScrollX() : 0);
            y += v.getTop() + (int) v.getTranslationY() - (v.getParent() != root ? ((View) v.getParent()).getScrollY() : 0);
        }
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }

    private static String label(View view) {
        // Gives the id's entry name when the view has an id, otherwise its simple class name; the
        // result is used only in messages.
        return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
