package fr.cytelix.solica;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its manifest gives it (the Application class, then the
 * launcher activity) and follows a short script, printing the texts on screen and saving a PNG
 * after each step (target/start/step-N.png). Not a test: run it with
 * <pre>mvn -B -o test -Dtest=StartApp -Dscript="click login; type email a@b.c; back"</pre>
 * Steps, separated by ';' or new lines (-Dscript=@file reads a file):
 * click ID|TEXT (a tap; TEXT may be an item of the open menu, e.g. after call openOptionsMenu,
 * the toolbar's overflow), type ID TEXT (a field of the dialog on top, else of the screen), back, open CLASS [key=value ...], wait [MS],
 * call METHOD [ARG] (a public method of the current activity; ARG is a String, a number or the
 * name of an enum constant, e.g. call selectMenuItem SOLI_UNPLANNED; further object parameters get
 * null, e.g. call switchTo ALIA),
 * dialog TEXT (taps the button or list item with that text in the dialog on top),
 * pick ID N (taps item N, from 0, of the drop-down list of the AutoCompleteTextView or Spinner),
 * scroll ID (a swipe up on that list or scroll view: its content moves by half its height).
 * An exception in a step is printed and the script goes on with the next step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int step;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // The app runs in its own default process, named after its package, where WorkManager runs the queued work.
        app.getApplicationInfo().processName = app.getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        // The user answers yes to the runtime permissions the app asks for.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // The device is online: its active network reaches the internet (the stand-in backend).
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        String script = System.getProperty("script", "");
        if (script.startsWith("@")) {
            script = new String(Files.readAllBytes(new File(script.substring(1)).toPath()), StandardCharsets.UTF_8);
        }
        for (String line : script.split("[;\n]")) {
            if (!line.trim().isEmpty()) {
                try {
                    perform(line.trim());
                } catch (Throwable e) {
                    System.out.println("[start] step failed: " + line.trim());
                    e.printStackTrace(System.out);
                    try {
                        show(line.trim() + " (failed)");
                    } catch (Throwable again) {
                        System.out.println("[start] cannot show the screen: " + again);
                    }
                }
            }
        }
    }

    private void perform(String line) throws Throwable {
        String[] words = line.split("\\s+", 3);
        Activity activity = current();
        switch (words[0]) {
            case "click": {
                // The tap's touch goes to the view (a date or time field opens its picker on touch);
                // a view that doesn't take it leaves the tap to the nearest clickable view (a list
                // row's text taps the row).
                View tapped = find(activity, line.substring(6).trim());
                if (tapped.getRootView() != activity.getWindow().getDecorView()) {
                    // An item of an open menu: its list takes the tap.
                    tap(tapped);
                    break;
                }
                long now = android.os.SystemClock.uptimeMillis();
                float x = tapped.getWidth() / 2f;
                float y = tapped.getHeight() / 2f;
                if (tapped.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))) {
                    tapped.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            }
            case "type": {
                // A box holding its edit text (a time picker's hour or minute) takes the text in that edit text.
                edit(field(activity, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            }
            case "back":
                activity.onBackPressed();
                break;
            case "open": {
                Intent intent = new Intent(activity, Class.forName(words[1]));
                if (words.length > 2) {
                    for (String pair : words[2].split("\\s+")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length > 1 && kv[1].matches("\\d{1,9}")) {
                            intent.putExtra(kv[0], Integer.parseInt(kv[1])); // a number, e.g. appWidgetId=1
                        } else {
                            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                        }
                    }
                }
                open(intent);
                return;
            }
            case "call":
                call(activity, words[1], words.length > 2 ? words[2] : null);
                break;
            case "dialog": {
                android.app.Dialog dialog = dialog();
                if (dialog == null) {
                    throw new IllegalArgumentException("no dialog on screen");
                }
                View tapped = findByText(dialog.getWindow().getDecorView(), line.substring(7).trim());
                if (tapped == null) {
                    throw new IllegalArgumentException("no button or item in the dialog: " + line.substring(7).trim());
                }
                tap(tapped);
                break;
            }
            case "pick": {
                View field = field(activity, words[1]);
                int item = Integer.parseInt(words[2]);
                if (field instanceof android.widget.Spinner) {
                    // A tap on an item of the spinner's list selects it (and closes the list).
                    ((android.widget.Spinner) field).setSelection(item);
                } else {
                    // The field's list opens, then the item's row is tapped.
                    ((android.widget.AutoCompleteTextView) field).showDropDown();
                    ShadowLooper.idleMainLooper();
                    android.widget.ListView list = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView();
                    list.setSelection(item);
                    ShadowLooper.idleMainLooper();
                    View row = list.getChildAt(item - list.getFirstVisiblePosition());
                    if (row == null) {
                        throw new IllegalArgumentException("no item " + item + " in the list of " + words[1]);
                    }
                    list.performItemClick(row, item, list.getItemIdAtPosition(item));
                }
                break;
            }
            case "scroll": {
                View list = find(activity, words[1]);
                list.scrollBy(0, list.getHeight() / 2);
                break;
            }
            case "wait":
                // Background work (network, database) runs on other threads: give it time.
                Thread.sleep(words.length > 1 ? Long.parseLong(words[1]) : 1500);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(line);
    }

    /** The view if it is an edit text, else the first edit text inside it. */
    private static EditText edit(View view) {
        for (int i = 0; !(view instanceof EditText) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText inside = edit(((ViewGroup) view).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** The dialog shown on top of the screen on top, if any. */
    private android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The field of that id in the dialog on top, else of the screen. */
    private View field(Activity activity, String key) {
        android.app.Dialog shown = dialog();
        View field = shown == null ? null : shown.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier(key, "id", activity.getPackageName()));
        return field != null ? field : find(activity, key);
    }

    /** The menu open over the screen (the toolbar's overflow, opened by call openOptionsMenu), if any. */
    private static android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** A tap on the view: a list's row is clicked as the list does, else the nearest clickable view. */
    private static void tap(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Calls the activity's public method of that name taking no argument or the one given. */
    private void call(Activity activity, String name, String arg) throws Throwable {
        for (java.lang.reflect.Method method : activity.getClass().getMethods()) {
            int given = arg == null ? 0 : 1;
            if (!method.getName().equals(name) || method.getParameterCount() < given
                    || (method.getParameterCount() > given && method.getParameterTypes()[given].isPrimitive())) {
                continue;
            }
            // Parameters after the one given get null.
            Object[] args = new Object[method.getParameterCount()];
            if (arg != null) {
                Class<?> type = method.getParameterTypes()[0];
                Object value;
                if (type.isEnum()) {
                    value = Enum.valueOf(type.asSubclass(Enum.class), arg);
                } else if (type == int.class || type == Integer.class) {
                    value = Integer.parseInt(arg);
                } else if (type == long.class || type == Long.class) {
                    value = Long.parseLong(arg);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = Boolean.parseBoolean(arg);
                } else {
                    value = arg;
                }
                args[0] = value;
            }
            try {
                method.invoke(activity, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
            return;
        }
        throw new IllegalArgumentException("no public method " + name + " on " + activity.getClass().getName());
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // On the stack before it is set up, as in settle: a failure while it starts still leaves it on screen.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
        stack.push(started);
        started.setup();
        settle("open " + cls.getName());
    }

    /** Runs what is pending, follows the activities started and drops the finished ones, then shows the screen. */
    private void settle(String what) throws Exception {
        for (int i = 0; i < 20; i++) {
            try {
                ShadowLooper.idleMainLooper();
            } catch (IllegalStateException e) {
                // Robolectric keeps one pending result per receiver: ordered broadcasts sent in a row
                // (the LOKA download's progress) finish it twice. The app goes on.
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
                System.out.println("[start]   (host) " + e.getMessage());
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current() != null) {
                next = shadowOf(current()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // On the stack before it is set up: a failure while it starts still leaves it on screen.
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next);
                stack.push(started);
                started.setup();
                continue;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().get();
                // The activity below gets the result of the one that finished, if it asked for one.
                if (!stack.isEmpty()) {
                    try {
                        shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
            }
            break;
        }
        show(what);
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private View find(Activity activity, String key) {
        View root = activity.getWindow().getDecorView();
        // Digits are a text (a calendar's day): getIdentifier would take them for the id's number.
        int id = key.matches("\\d+") ? 0 : activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = findByText(root, key);
        }
        if (view == null && popup() != null) {
            view = findByText(popup().getContentView(), key);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id or text: " + key);
        }
        return view;
    }

    private View findByText(View view, String text) {
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.equals(String.valueOf(view.getContentDescription()))) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String what) throws Exception {
        step++;
        Activity activity = current();
        System.out.println("[start] step " + step + ": " + what + " -> "
                + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity == null) {
            return;
        }
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("[start]   fragment " + f.getClass().getName() + (f.getTag() != null ? " (" + f.getTag() + ")" : ""));
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) {
            System.out.println("[start]   " + t);
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            texts.clear();
            collect(top, texts);
            System.out.println("[start]   dialog " + dialog.getClass().getName());
            for (String t : texts) {
                System.out.println("[start]     " + t);
            }
            // Drawn over the dimmed screen, centred.
            canvas.drawColor(0x99000000);
            canvas.translate(Math.max(0, (w - top.getWidth()) / 2f), Math.max(0, (h - top.getHeight()) / 2f));
            top.draw(canvas);
        }
        if (popup() != null) {
            View menu = popup().getContentView().getRootView();
            texts.clear();
            collect(menu, texts);
            System.out.println("[start]   menu");
            for (String t : texts) {
                System.out.println("[start]     " + t);
            }
            // Drawn at the screen's top right, where the overflow opens.
            canvas.setMatrix(null);
            canvas.translate(Math.max(0, w - menu.getWidth()), 0);
            menu.draw(canvas);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "step-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() != View.NO_ID ? safeName(view) : "";
            texts.add((id.isEmpty() ? "" : id + ": ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
