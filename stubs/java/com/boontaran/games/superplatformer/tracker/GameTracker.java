/*
 * Stand-in for the game's GameTracker: the game is not part of this project. The game reports its
 * screens and events by id through it.
 */
package com.boontaran.games.superplatformer.tracker;

public interface GameTracker {
    void trackScreen(int id);

    void trackEvent(int id);
}
