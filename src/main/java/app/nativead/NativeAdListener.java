/*
 * Callbacks NativeAdHolder raises on first display and on clicks.
 */
package app.nativead;

public interface NativeAdListener {
    void onDisplay();
    void onClick();
}
