/*
 * Single-method callback that receives one string result.
 */
package app.intervention;

public interface ResultListener {
    void onResult(String result);
}
