package app.sync2;

import app.state.LoadState;
import app.sync.EquipmentSearchListener;
import fr.cytelix.utils.ItemConsumer;

/**
 * An event bus event carrying a download's state to the equipment screens. source says which
 * download and how it ended: 0 equipment download failed, 1 equipment download done, 2 QR code
 * download failed, 3 QR code download done.
 */
public class SyncStateEvent implements ItemConsumer {
    public final LoadState loadState;
    public final int source;

    public SyncStateEvent(LoadState loadState, int source) {
        this.loadState = loadState;
        this.source = source;
    }

    @Override
    public void accept(Object item) {
        ((EquipmentSearchListener) item).onSyncStateChanged(loadState);
    }
}
