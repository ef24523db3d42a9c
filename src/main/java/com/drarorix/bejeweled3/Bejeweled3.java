package com.drarorix.bejeweled3;

import android.os.Bundle;

import com.drarorix.GameActivity;

public class Bejeweled3 extends GameActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        // Set before super.onCreate, so any read during it sees 2.
        mDefaultRenderer = 2;
        super.onCreate(icicle);
    }
}
