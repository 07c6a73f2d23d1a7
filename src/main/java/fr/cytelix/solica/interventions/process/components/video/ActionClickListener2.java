/*
 * Handles taps on the video picker's action buttons, chosen by kind. Kind 0 collapses the menu and
 * records a video, and kind 1 collapses it and opens the gallery filtered to videos. Kind 2
 * records without collapsing, and any other kind opens the app's system settings.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.view.View;

import fr.cytelix.solica.utils.Tools;

public final class ActionClickListener2 implements View.OnClickListener {

    public final int kind;
    public ActionClickListener2(VideoPickerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final VideoPickerFragment owner;

    @Override
    public final void onClick(View v) {

        final int i = kind;
        VideoPickerFragment fragment = this.owner;


        // Collapsing first closes the expanded menu before the camera or gallery screen takes
        // over.
        if (i == 0) {
            fragment.binding.menu.collapse();
            fragment.recordVideo();
        } else if (i == 1) {
            fragment.binding.menu.collapse();
            String[] mimeType = {"video/*"};
            fragment.galleryLauncher.launch(mimeType);
        } else if (i == 2) fragment.recordVideo();
        else {
            Tools.openAppSettings(fragment.requireContext());
        }


    }


}
