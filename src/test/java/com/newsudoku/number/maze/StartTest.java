/*
 * Checks that setting up the launcher activity registers the application with UserApp, puts the
 * activity on top in ActivityTracker, and inflates a layout that holds banner_container.
 */
package com.newsudoku.number.maze;

import android.app.Activity;

import com.common.common.ActivityTracker;
import com.common.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithTheLauncherOnTop() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertSame compares identity, so any Application other than Robolectric's own instance
        // fails.
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());
        assertSame(activity, ActivityTracker.getInstance().getTopActivity());
        assertNotNull(activity.findViewById(R.id.banner_container));
    }
}
