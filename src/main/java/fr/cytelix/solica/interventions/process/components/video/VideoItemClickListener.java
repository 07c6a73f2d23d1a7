/*
 * Handles the three controls on a video row, with the adapter's host cast to VideoPickerFragment.
 * Kind 0 opens the full-screen viewer with the extras that FullscreenVideoActivity.onCreate reads.
 * Kind 1 opens the comment dialog and any other kind opens the delete confirmation, each with a
 * refresh callback for the fragment.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.content.Intent;
import android.view.View;

import app.timeline.cluster.ActionRunnable;
import R.SwitchRunnable;

public final class VideoItemClickListener implements View.OnClickListener {

    public final int kind;
    public final VideoAdapter owner;
    public final Long videoId;
    public final int position;

    /**
     * itemPosition is the adapter position at bind time, with the header included, and is passed
     * on to the rename callback.
     */
    public VideoItemClickListener(VideoAdapter owner, Long videoId, int itemPosition, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.videoId = videoId;
        position = itemPosition;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        Long id = videoId;
        VideoAdapter owner = this.owner;

        // kind 0 opens the video, 1 edits its comment, any other kind deletes it
        if (i == 0) {

            VideoItemHost host = owner.host;
            // A null host makes the tap do nothing. A host that is not a VideoPickerFragment
            // throws ClassCastException.
            if (host != null) {
                long longValue = id;
                VideoPickerFragment fragment = (VideoPickerFragment) host;
                Intent intent = new Intent(fragment.getActivity(), FullscreenVideoActivity.class);
                // NEW_TASK is set on the intent before it is started from the fragment.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("videoId", longValue);
                intent.putExtra("order", fragment.getOrder());
                intent.putExtra("interventionId", fragment.getInterventionId());
                intent.putExtra("read", fragment.isRead());
                fragment.startActivity(intent);
            }
            return;
        }
        VideoItemHost host = owner.host;
        if (host == null) return;
        VideoPickerFragment fragment = (VideoPickerFragment) host;
        if (i == 1) {
            // The rename callback gets the row position, so the fragment can act on that single
            // row.
            FullscreenVideoActivity.showRenameDialog(fragment.requireContext(), id, new SwitchRunnable(position, 3, fragment));
        } else {
            // The delete callback is built without the position.
            FullscreenVideoActivity.showDeleteConfirmation(fragment.requireContext(), id, new ActionRunnable(16, fragment));
        }

    }


}
