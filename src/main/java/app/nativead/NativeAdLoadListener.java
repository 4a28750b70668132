/*
 * Receives NativeAdHolder.load's outcome as success or failure.
 */
package app.nativead;

public interface NativeAdLoadListener {
    void onAdLoad();
    void onAdFail();
}
