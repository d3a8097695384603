/*
 * Activity that adds nothing to BaseActivity; onCreate only delegates and sets no layout.
 */
package com.galvadex.carWash.wxapi;

import android.os.Bundle;

import com.galvadex.carWash.ui.BaseActivity;

public class WBShareActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
