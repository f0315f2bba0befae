/*
 * Stand-in for the game itself (a libGDX ApplicationListener), which is not part of this project.
 * It clears the screen each frame and holds the tracker that it reports screens and events to.
 */
package com.boontaran.games.superplatformer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.boontaran.games.superplatformer.tracker.GameTracker;

public class SuperPlatformer extends ApplicationAdapter {
    private final GameTracker mTracker;

    public SuperPlatformer(GameTracker tracker) {
        mTracker = tracker;
    }

    @Override
    public void create() {
        mTracker.trackScreen(101);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.2f, 0.6f, 0.9f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }
}
