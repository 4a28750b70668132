/*
 * Measures MaxHeightScrollerView around a 1000-pixel-tall child, under a height spec of at most
 * 500, to see when setMaxHeight caps it.
 */
package com.common.common.eligibleage;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightScrollerViewTest {
    private int measuredHeight(int maxHeight) {
        MaxHeightScrollerView scroller = new MaxHeightScrollerView(RuntimeEnvironment.getApplication());
        View tall = new View(RuntimeEnvironment.getApplication());
        tall.setMinimumHeight(1000);
        scroller.addView(tall);
        scroller.setMaxHeight(maxHeight);
        scroller.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        return scroller.getMeasuredHeight();
    }

    @Test
    public void capsTallContentAtTheMaxHeightOnly() {
        assertEquals(120, measuredHeight(120));
        // A max height of 0 sets no cap, so the scroller takes the whole 500 the spec allows.
        assertEquals(500, measuredHeight(0));
    }
}
