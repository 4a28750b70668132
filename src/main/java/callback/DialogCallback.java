package callback;

/**
 * What every login screen tells: onDisMiss when the user closes it, onNoUiMiss when it was not
 * shown because screens are off (LoadingDialogManager).
 */
public interface DialogCallback {
    void onNoUiMiss();

    void onDisMiss();
}
