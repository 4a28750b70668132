/*
 * Checks CtUrlHelper against the app's real resources and against query strings, including what
 * each lookup gives for a missing name or key.
 */
package com.common.common.ct;

import com.newsudoku.number.maze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CtUrlHelperTest {
    @Test
    public void resourceUrlsAndNamesResolveAgainstTheAppsResources() {
        assertEquals(R.string.app_name, CtUrlHelper.getAndroidResourceIdOfURL("res://string/app_name"));
        assertEquals("Number Maze", CtUrlHelper.getAndroidResourceString(RuntimeEnvironment.getApplication(), "app_name"));
        // A missing name gives 0 from the URL lookup and an empty string from the string lookup,
        // which here is also given a null context.
        assertEquals(0, CtUrlHelper.getAndroidResourceIdOfURL("res://string/no_such_name"));
        assertEquals("", CtUrlHelper.getAndroidResourceString(null, "no_such_name"));

        assertEquals(R.string.app_name, CtUrlHelper.getIdByName("string", "app_name"));
        // The by-name lookups differ on a miss: getIdByName gives -1, while getIdsByName gives
        // null.
        assertEquals(-1, CtUrlHelper.getIdByName("string", "no_such_name"));
        assertEquals(R.string.app_name, CtUrlHelper.getIdsByName("string", "app_name"));
        assertNull(CtUrlHelper.getIdsByName("string", "no_such_name"));
    }

    @Test
    public void urlParamValues() {
        String url = "https://host/p?a=1&b=2&c=[[x&y=z]]&d=hello%20w%C3%B6rld";
        assertEquals("1", CtUrlHelper.getUrlParamValue(url, "a"));
        assertEquals("2", CtUrlHelper.getUrlParamValue(url, "b"));
        // A value inside [[ ]] is taken whole, so its & and = do not split it.
        assertEquals("x&y=z", CtUrlHelper.getUrlParamValue(url, "c"));
        assertEquals("hello wörld", CtUrlHelper.getUrlParamValue(url, "d"));
        assertNull(CtUrlHelper.getUrlParamValue(url, "e"));
        // An empty value gives an empty string, while an absent key, as e above, gives null.
        assertEquals("", CtUrlHelper.getUrlParamValue("https://host/p?a=&b=2", "a"));
    }
}
