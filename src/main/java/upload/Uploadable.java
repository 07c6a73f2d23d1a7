package upload;

import android.content.Context;

/**
 * A record that is sent to the server and shows where its upload stands: getUploadableState()
 * tells whether it is waiting to be sent, failed, or what server state it has; iconForStatus
 * gives the icon and colours of such a state.
 */
public interface Uploadable {
    UploadableState getUploadableState();

    StatusIcon iconForStatus(Context context, Object status);
}
