package com.newsudoku.number.maze;

import android.app.Activity;
import android.os.Bundle;

import com.jh.adapters.S2SBannerController;

/**
 * The app's start: its screen holds the banner container at the foot.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        S2SBannerController.start(this);
    }
}
