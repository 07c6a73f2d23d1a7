/*
 * A Robolectric test of the QR code scanner. It opens QRCodeActivity with the LOKA module intent
 * from ActivityContract, takes its ScannerFragment from the container, and feeds a decoded string
 * straight into the analyzer's result listener. The activity must then finish with RESULT_OK and
 * return that string under the "qrcode" extra.
 */
package fr.cytelix.basemodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.intents.ActivityContract;

import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.users.AppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The scanner hands the code its analyzer read back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

    @Test
    public void scannedCodeIsReturned() throws Exception {
        SignedIn.mainScreen();
        // Using the module intent that ActivityContract builds means the activity is started the
        // way the app starts it.
        Intent scan = new ActivityContract(8).createModuleIntent(RuntimeEnvironment.getApplication(), AppModule.LOKA);
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
        QRCodeActivity.ScannerFragment fragment = (QRCodeActivity.ScannerFragment)
                scanner.getSupportFragmentManager().findFragmentById(fr.cytelix.basemodule.R.id.container);

        // The camera frame decodes to this code.
        fragment.getAnalyzer().resultListener.onResult("PLATFORM-QR-0001");
        // Running the main looper delivers whatever work onResult posted, so without it the
        // activity would not be finishing yet.
        ShadowLooper.idleMainLooper();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The caller reads the result from the "qrcode" string extra of the result intent.
        assertEquals("PLATFORM-QR-0001", shadowOf(scanner).getResultIntent().getStringExtra("qrcode"));
    }
}
