/*
 * Once the media player is prepared, resizes the authenticator screen's video view to match the
 * video's aspect ratio and starts the video looping.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import fr.cytelix.solica.users.AuthenticatorActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    public final AuthenticatorActivity activity;

    public VideoPreparedListener(AuthenticatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        AuthenticatorActivity activity = this.activity;
        int displayWidth = activity.binding.videoView.getWidth();
        int displayHeight = activity.binding.videoView.getHeight();

        // Scale the video to fill the view along its longer side, keeping the aspect ratio.
        ViewGroup.LayoutParams layoutParams = activity.binding.videoView.getLayoutParams();
        // Example: a 1080 by 1920 portrait view with a 1920 by 1080 video takes the else branch.
        // Height stays 1920 and width becomes 1920 * 1920 / 1080 = 3413 after integer division, so
        // the video extends past the view's width.
        if(displayWidth >= displayHeight)
        {
            layoutParams.width = displayWidth;
            // Multiplying before dividing keeps precision until the final integer truncation.
            layoutParams.height = videoHeight * displayWidth / videoWidth;
        }
        else
        {
            layoutParams.height = displayHeight;
            layoutParams.width = videoWidth * displayHeight / videoHeight;
        }

        activity.binding.videoView.setLayoutParams(layoutParams);
        // Looping is set before start so playback repeats without any further callback.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }
}
