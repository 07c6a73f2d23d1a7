package fr.cytelix.solica.res;

import static org.junit.Assert.assertTrue;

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

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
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
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                inflater.inflate(id, parent, false);
            } catch (RuntimeException e) {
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
        int width = decor.getWidth(), height = decor.getHeight();
        List<String> failures = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            String xml = new String(Files.readAllBytes(file.toPath()));
            if (!name.matches(".*(activity|fragment|page|pager|screen).*") && !xml.matches("(?s).*(Toolbar|AppBarLayout).*")) {
                continue;
            }
            View root = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (int pass = 0; pass < 2; pass++) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            View appBar = find(root, Toolbar.class);
            for (View v = appBar; v != null && v != root; v = (View) v.getParent()) {
                appBar = v instanceof AppBarLayout ? v : appBar;
            }
            appBar = appBar != null ? appBar : find(root, AppBarLayout.class);
            Rect bar = appBar != null && shown(appBar, root) ? bounds(appBar, root) : null;
            List<View> shown = new ArrayList<>();
            for (View v : views) {
                if (shown(v, root) && v.getWidth() > 0 && v.getHeight() > 0) {
                    shown.add(v);
                }
            }
            List<String> found = new ArrayList<>();
            for (int i = 0; i < shown.size(); i++) {
                Rect a = bounds(shown.get(i), root);
                if (bar != null && !inside(shown.get(i), appBar) && a.top < bar.bottom && Rect.intersects(a, bar)) {
                    found.add(label(shown.get(i)) + " under the app bar");
                }
                if (labelOverValue(shown.get(i))) {
                    found.add("the label of " + label(shown.get(i)) + " over its value");
                }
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

    /** The views that show text or take input; an empty text, toolbar or tab row is given a word so that it takes the room it will. */
    private static void collect(View view, List<View> out) {
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() == null) {
            ((Toolbar) view).setTitle("Title");
        } else if (view instanceof TabLayout && ((TabLayout) view).getTabCount() == 0) {
            ((TabLayout) view).addTab(((TabLayout) view).newTab().setText("Tab"));
        }
        if (view instanceof TextView || view instanceof ImageButton || view instanceof Spinner) {
            if (view instanceof TextView && ((TextView) view).getText().length() == 0 && !view.onCheckIsTextEditor()) {
                ((TextView) view).setText("Text");
            }
            out.add(view);
        } else if (view instanceof TextInputLayout) {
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
        View layout = view;
        while (layout != null && !(layout instanceof TextInputLayout)) {
            layout = layout.getParent() instanceof View ? (View) layout.getParent() : null;
        }
        if (!(view instanceof EditText) || layout == null || ((TextInputLayout) layout).getHint() == null) {
            return false;
        }
        Field helper = TextInputLayout.class.getDeclaredField("collapsingTextHelper");
        helper.setAccessible(true);
        RectF label = new RectF();
        ((CollapsingTextHelper) helper.get(layout)).getCollapsedTextActualBounds(label, layout.getWidth(), Gravity.START);
        return label.bottom > bounds(view, layout).top + ((EditText) view).getTotalPaddingTop();
    }

    private static View find(View view, Class<?> type) {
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
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return root.getVisibility() == View.VISIBLE;
    }

    private static boolean inside(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static Rect bounds(View view, View root) {
        int x = 0, y = 0;
        for (View v = view; v != root && v != null; v = (View) v.getParent()) {
            x += v.getLeft() + (int) v.getTranslationX() - (v.getParent() != root ? ((View) v.getParent()).getScrollX() : 0);
            y += v.getTop() + (int) v.getTranslationY() - (v.getParent() != root ? ((View) v.getParent()).getScrollY() : 0);
        }
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }

    private static String label(View view) {
        return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
