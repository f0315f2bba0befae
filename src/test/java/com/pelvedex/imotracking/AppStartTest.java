/*
 * Starts the demo activity and the game launcher under Robolectric against the stub server. The
 * first test checks that each demo button has a label and waits for the fetched config to be
 * stored. It then checks app id 11, tracking id UA-11-1, and that a Tracker log line carries that
 * id with the MainScreen name.
 */
package com.pelvedex.imotracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.Tracker;
import com.pelvedex.imotracking.util.PreferencesManager;
import com.pelvedex.imotrackingapp.MainActivity;
import com.pelvedex.imotrackingapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import garrelin.jangal.adventure.SuperPlatformerAndroid;

public class AppStartTest extends ImoTestCase {
    @Test
    public void demoAppStartsWithItsButtonsAndStoresTheServersConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] ids = {R.id.button2, R.id.show, R.id.hide, R.id.change_layout, R.id.show_reward_video, R.id.show_offer};
        for (int id : ids) {
            Button button = activity.findViewById(id);
            assertTrue(button.getText().length() > 0);
        }
        PreferencesManager manager = PreferencesManager.getInstance(activity);
        // The config arrives from a background request, so the test polls for it instead of
        // reading it right after setup.
        await(() -> manager.getAppConfig() != null);
        assertEquals(11, manager.getAppId());
        assertEquals("UA-11-1", manager.getAppConfig().getAnalyticsTrackingId());
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).stream()
                .anyMatch(log -> log.msg.contains("tid=UA-11-1 cd=MainScreen")));
    }

    @Test
    public void gameLauncherStartsWithTheGameViewInItsLayout() {
        SuperPlatformerAndroid activity = Robolectric.buildActivity(SuperPlatformerAndroid.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's own layout root is the first child of the content frame, and the game
        // view is expected as that root's first child.
        ViewGroup main = (ViewGroup) content.getChildAt(0);
        assertTrue(main.getChildAt(0) instanceof GLSurfaceView);
    }
}
