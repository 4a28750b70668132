/*
 * Reports a game data value by its key, or a failure for that key.
 */
package callback;

public interface GameInfoCallback {
    void onGameInfoResult(String key, String value);

    void onFail(String key);
}
