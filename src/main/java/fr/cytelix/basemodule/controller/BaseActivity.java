/*
 * On every resume, when N5_2.h returns an empty collection, shortcuts are updated, the activity
 * from N5_2.i is started, and this activity finishes.
 */
package fr.cytelix.basemodule.controller;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import app.ui.ListenerHost;
import shortcuts.ShortcutUpdater;

public abstract class BaseActivity extends ListenerHost {

    @Override
    public void onResume() {
        super.onResume();

        if (N5_2.h(this).size() == 0){
            ShortcutUpdater.update(this, 0);
            startActivity(N5_2.i(this));
            finish();
        }
    }
}
