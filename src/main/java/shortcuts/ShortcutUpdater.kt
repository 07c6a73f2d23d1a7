package shortcuts

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Shows the number of interventions waiting for the user as the badge of the app's launcher icon
 * (0 clears it). The count is broadcast the way launchers that support icon badges expect it.
 */
object ShortcutUpdater {

    private const val TAG = "ShortcutUpdater"
    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    @JvmStatic
    fun update(context: Context, count: Int) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val launcherClass = launchIntent?.component?.className
        if (launcherClass == null) {
            Log.w(TAG, "No launcher activity: badge not updated")
            return
        }
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            putExtra("badge_count", maxOf(count, 0))
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", launcherClass)
        }
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun updateBadgeCount(context: Context, count: Int) = update(context, count)

    @JvmStatic
    fun updateBadge(context: Context, count: Int) = update(context, count)

    @JvmStatic
    fun updateShortcut(context: Context, count: Int) = update(context, count)
}
