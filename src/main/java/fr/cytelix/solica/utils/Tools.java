/*
 * Stateless static helpers used across the app: hashing, applying text durations to a Calendar,
 * chunking lists, formatting sizes, reading dates from API JSON, walking file trees, resolving
 * theme colours, building image and map URLs, and small text, HTML and asset utilities. The
 * tutorial flags are the only persisted state. They live in the "SoliTuto" preferences under keys
 * prefixed with the current user's id, so isTutoShown and markTutoShown depend on
 * JobApplication.currentUser being set. The two public static fields are process-wide mutable
 * state.
 */
package fr.cytelix.solica.utils;

import app.compat.ErrorLogger;

import app.badge.AnalyticsTracker;

import app.json.ApiDataHelper;

import androidx.collection.ArraySet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.jobs.JobApplication;

import lombok.SneakyThrows;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Tools {

    /**
     * Starts with capacity 0 and is filled once by the static block below; each entry joins two
     * parts with '|'.
     */
    public final static ArraySet<String> excludedDevices = new ArraySet<>(0);

    static {
        excludedDevices.add("samsung|SM-P600");
        excludedDevices.add("samsung|SM-T560");
    }

    /**
     * Hashes the platform-default-charset bytes of str, so a null str throws. If MD5 is
     * unavailable, the digest is empty and the result is "0".
     */
    public static String md5(String str) {
        byte[] bytes;
        bytes = str.getBytes();

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md != null) {
            md.update(bytes, 0, bytes.length);
        }
        byte[] b = md != null ? md.digest() : new byte[0];

        // BigInteger drops leading zeros, so a digest starting with byte 0x0f yields 31 hex
        // characters instead of 32.
        return new BigInteger(1, b).toString(16);
    }

    /**
     * Each regex is anchored and takes digits immediately followed by the unit, with an optional
     * plural "s": "5days" and "1day" match, "5 days" does not. At most one pattern can match a
     * given string.
     */
    public final static List<Pair<String, Integer>> durationPatterns = new ArrayList<Pair<String, Integer>>() {{

        add(new Pair<>("^(\\d+)seconds?$", Calendar.SECOND));
        add(new Pair<>("^(\\d+)minutes?$", Calendar.MINUTE));
        add(new Pair<>("^(\\d+)hours?$", Calendar.HOUR_OF_DAY));
        add(new Pair<>("^(\\d+)days?$", Calendar.DAY_OF_YEAR));
        add(new Pair<>("^(\\d+)weeks?$", Calendar.WEEK_OF_YEAR));
        add(new Pair<>("^(\\d+)months?$", Calendar.MONTH));
        add(new Pair<>("^(\\d+)years?$", Calendar.YEAR));
    }};

    /**
     * Adds the parsed amount to the matching Calendar field: "3weeks" adds 3 to WEEK_OF_YEAR and
     * returns true. It returns false and leaves the calendar unchanged when nothing matches, or
     * when the digits overflow an int. In that case Integer.valueOf throws, the exception is
     * printed, and the loop moves on.
     */
    public static boolean applyDuration(String duration, Calendar calendar) {
        for (Pair<String, Integer> durationPattern : durationPatterns) {
            String pattern = durationPattern.first;
            int field = durationPattern.second;

            Pattern regEx = Pattern.compile(pattern);
            Matcher matcher = regEx.matcher(duration);
            if (!matcher.find()) continue;

            try {
                if (matcher.groupCount() > 0) {
                    // The regex admits no sign, so only zero or positive amounts are added.
                    calendar.add(field, Integer.valueOf(matcher.group(1)));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * ACTION_CALL dials directly and needs the CALL_PHONE permission, otherwise startActivity
     * throws a SecurityException.
     */
    public static void callNumber(Context context, String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }

    /**
     * Splits into consecutive chunks of at most 100 in order: 250 items give sizes 100, 100, 50.
     * An empty list gives an empty result.
     */
    public static <T> ArrayList<ArrayList<T>> partition(ArrayList<T> collection) {
        ArrayList<ArrayList<T>> partition = new ArrayList<>();
        for (int i = 0; i < collection.size(); i += 100) {
            ArrayList<T> subList = new ArrayList<>();
            for (int j = i; j < Math.min(i + 100, collection.size()); j += 1) {
                subList.add(collection.get(j));
            }
            partition.add(subList);
        }

        return partition;
    }

    /**
     * Uses decimal units and the octet suffix "o": 999 gives "999 o" and 1500 gives exp 1, prefix
     * 'k', "1.5 ko". String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    public static String formatBytes(long bytes) {
        int unit = 1000;
        if (bytes < unit) return bytes + " o";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "" + ("kMGTPE").charAt(exp - 1);
        return String.format("%.1f %so", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Tries epoch milliseconds first. A missing, zero or negative number falls through to reading
     * the same field as a string, which is passed to q0_2.o. An empty string returns null.
     */
    public static Date getDate(JsonObject doc, String projection) {
        Long dateObj = ApiDataHelper.optLong(doc, projection);
        long time = dateObj != null ? dateObj : 0L;
        Date date = time > 0 ? new Date(time) : null;

        if (date != null) return date;

        String dateString = ApiDataHelper.optString(doc, projection);
        if (TextUtils.isEmpty(dateString)) return null;
        return q0_2.o(dateString);
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the rest in place. A
     * path that is neither a file nor a listable directory returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile())
            return fileOrDirectory.delete();
        else {
            File[] children = fileOrDirectory.listFiles();
            if (children == null) return false;
            for (File child : children) {
                if (!deleteRecursive(child)) return false;
            }
            return fileOrDirectory.delete();
        }
    }

    /**
     * Sums file lengths recursively; a non-directory or an unlistable directory counts as 0.
     */
    public static long getFolderSize(File dir) {
        if (!dir.isDirectory()) return 0;

        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null) return 0;
        for (File aFileList : fileList) {
            if (aFileList.isFile()) result += aFileList.length();
            else if (aFileList.isDirectory()) result += getFolderSize(aFileList);
        }
        return result;
    }

    /**
     * 'A' is 65 and nextInt(15) gives 0–14, so the result is a char code from 'A' (65) to 'O'
     * (79).
     */
    public static int randomLetterCode() {
        int min = 'A';
        int max = 15;
        Random r = new Random();
        return min + r.nextInt(max);
    }

    /**
     * Resolves the attribute against the context's theme and gives 0 when it has no colour.
     * recycle must run after reading, so the TypedArray is not used afterwards.
     */
    public static int getThemeColor(Context context, int styledIndex) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{styledIndex});
        int textColor = ta.getColor(0, 0);
        ta.recycle();
        return textColor;
    }

    /** The colour a theme attribute (e.g. R.attr.colorText) resolves to; see getThemeColor. */
    public static int getColorFromAttr(Context context, int attrId) {
        return getThemeColor(context, attrId);
    }

    /**
     * Only counts above 1 take the plural resource, so 0, 1 and negatives use the singular one.
     */
    public static String getPluralString(Context context, int single, int multiple, int number) {
        return number > 1 ? context.getString(multiple) : context.getString(single);

    }

    /**
     * Builds the path as createAt/fileId plus an optional extension: ("f1", "u9", "png") ends in
     * "/u9/f1.png", and an empty or null extension adds nothing.
     */
    public static String buildImageUrl(String fileId, String createAt, String extension) {
        return "https://media.example/image/"
                + createAt + "/"
                + fileId
                + (!TextUtils.isEmpty(extension) ? "." + extension : "");
    }

    /**
     * The uid fills the createAt path segment. The extension comes from the file's MIME type and
     * is null for unknown types, so no suffix is added.
     */
    public static String getImageUrl(JsonObject file, String uid) {
        return buildImageUrl(
                ApiDataHelper.optString(file, "_id"),
                uid,
                MimeTypeMap.getSingleton().getExtensionFromMimeType(ApiDataHelper.optString(file, "type"))
        );
    }

    /**
     * If encoding fails, the error is logged and the raw address is used unencoded. The API key is
     * read from string resources.
     */
    public static String getStreetViewUrl(Context context, String address) {
        try {
            address = URLEncoder.encode(address, "UTF-8");
        } catch (Exception e) {
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
        }
        return "https://maps.googleapis.com/maps/api/streetview?size=400x400&location=" + address + "&key=" + context.getString(R.string.google_maps_key);

    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh View stands in so the lookups below have a non-null view.
        if (view == null) {
            view = new View(activity);
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false when there is no current user. Otherwise it reads the flag at key
     * "<userId>.<name>", defaulting to false, so each user sees each tutorial independently.
     */
    public static boolean isTutoShown(Context context, String name) {
        if (JobApplication.currentUser == null || TextUtils.isEmpty(String.valueOf(JobApplication.currentUser.id)))
            return false;

        return context.getSharedPreferences("SoliTuto", Context.MODE_PRIVATE)
                .getBoolean(JobApplication.currentUser.id + "." + name, false);
    }

    /**
     * Writes true under the same "<userId>.<name>" key that isTutoShown reads. apply saves
     * asynchronously and does nothing when there is no user.
     */
    public static void markTutoShown(Context context, String name) {
        if (JobApplication.currentUser == null || TextUtils.isEmpty(String.valueOf(JobApplication.currentUser.id)))
            return;
        name = JobApplication.currentUser.id + "." + name;
        SharedPreferences sharedPreferences = context.getSharedPreferences("SoliTuto", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, true);
        editor.apply();
    }

    public static Spanned parseHtml(String html) {
        if (html == null || TextUtils.isEmpty(html)) return null;
        // HTML collapses raw newlines, so they are turned into line breaks before parsing.
        html = html.replace("\n", "<br />");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Joins tokens with "\n" between them and none at the end. An empty iterable gives null and a
     * single token is returned as is. The first token must be a Spanned and the others
     * CharSequences, or a cast throws.
     */
    public static Spanned joinSpanned(final Iterable pTokens) {
        java.util.Iterator<?> tokens = pTokens.iterator();
        if (!tokens.hasNext()) return null;

        Spanned sbResult = (Spanned) tokens.next();
        if (tokens.hasNext())
            sbResult = (Spanned) TextUtils.concat(sbResult, new SpannableString("\n"));
        while (tokens.hasNext()) {
            sbResult = (Spanned) TextUtils.concat(sbResult, (CharSequence) tokens.next());
            if (tokens.hasNext())
                sbResult = (Spanned) TextUtils.concat(sbResult, new SpannableString("\n"));
        }

        return sbResult;
    }

    /**
     * Upper-cases only the first character ("abc" becomes "Abc"). An empty string gives "" and a
     * null throws.
     */
    public static String capitalize(String str) {
        if (str.length() > 0)
            return Character.toUpperCase(str.charAt(0)) + str.substring(1);
        else return "";
    }

    /**
     * Produces {"$in": [ids...]}, for example buildInFilter("a", "b") gives {"$in":["a","b"]}. No
     * ids gives an empty array.
     */
    public static JsonObject buildInFilter(String... ids) {
        JsonArray docIds = new JsonArray();

        for (String id : ids) {
            docIds.add(id);
        }
        JsonObject filter = new JsonObject();
        filter.add("$in", docIds);
        return filter;
    }

    @SneakyThrows
    public static String readAsset(Context context, String path) {
        String json;
        InputStream is = context.getAssets().open(path);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        json = new String(buffer, "UTF-8");
        return json;
    }

    /**
     * Joins with a bare comma and no trailing separator: ["a", "b"] gives "a,b" and an empty list
     * gives "".
     */
    public static String joinWithComma(ArrayList<String> stringArray) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String s : stringArray) {
            if (i == stringArray.size() - 1) {
                builder.append(s);
            } else {
                builder.append(s + ",");
            }
            i++;
        }
        return builder.toString();
    }

    public static String cachedString;
}
