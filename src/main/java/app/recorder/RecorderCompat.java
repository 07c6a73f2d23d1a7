package app.recorder;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Static-only helpers, each wrapping one platform constructor or setter, so callers reach these
 * calls through a single place.
 */
public abstract class RecorderCompat {

   public static MediaRecorder createMediaRecorder(
           Context context) {
      return new MediaRecorder(context);
   }

   public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
      return new ContentInfo.Builder(clip, source);
   }

   /**
    * Always passes true; nothing here can turn expedited scheduling off.
    */
   public static void setExpeditedJob(JobInfo.Builder builder) {
      builder.setExpedited(true);
   }

   /**
    * Each setter below changes the given builder in place and returns nothing, so callers keep
    * using their own builder reference.
    */
   public static void setContentFlags(ContentInfo.Builder builder, int flags) {
      builder.setFlags(flags);
   }

   public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
      builder.setLinkUri(uri);
   }

   public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
      builder.setExtras(bundle);
   }
}
