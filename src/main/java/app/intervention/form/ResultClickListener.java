/*
 * Dialog button listener that runs a Function with an argument chosen by kind: 0 passes null, 1
 * passes Boolean.TRUE, 2 passes Boolean.FALSE, and any other kind passes null. The function's
 * result is discarded.
 */
package app.intervention.form;

import android.content.DialogInterface;

import java.util.function.Function;

public final class ResultClickListener implements DialogInterface.OnClickListener {
    public final Function action;
    public final int kind;

    public ResultClickListener(Function action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                action.apply(null);
                return;
            }
            // Kinds 1 and 2 suit functions that need a non-null Boolean, such as
            // TravelStartFunction.
            case 1: {
                action.apply(Boolean.TRUE);
                return;
            }
            case 2: {
                action.apply(Boolean.FALSE);
                return;
            }
            default: {
                action.apply(null);
                return;
            }
        }
    }

}
