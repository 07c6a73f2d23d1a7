package app.camera;

/**
 * Callback whose single method receives a BarcodeResult.
 */
public interface ResultCallback {
    void onResult(BarcodeResult result);
}
