package com.common.game;

/**
 * State of the game that the SDK layer reports to.
 */
public class GameStatus {
    private static boolean locationInEea;

    public static void setLocationInEea(boolean inEea) {
        locationInEea = inEea;
    }
}
