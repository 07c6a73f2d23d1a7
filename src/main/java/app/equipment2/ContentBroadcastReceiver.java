/*
 * Updates the equipment list's message banner from broadcasts. An intent with a content extra
 * shows that text, cancels notification 1000 and aborts the broadcast, so lower-priority receivers
 * of an ordered broadcast do not get it. An intent without that extra hides the banner.
 */
package app.equipment2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fr.cytelix.solica.utils.jobs.JobApplication;

public final class ContentBroadcastReceiver extends BroadcastReceiver {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public ContentBroadcastReceiver(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("content")) {
            this.fragment.binding.messageText.setText(intent.getStringExtra("content"));
            this.fragment.binding.messageText.setVisibility(View.VISIBLE);
            JobApplication.instance.notificationHelper.cancel(1000);
            this.abortBroadcast();
        } else {
            this.fragment.binding.messageText.setVisibility(View.GONE);
        }
    }
}
