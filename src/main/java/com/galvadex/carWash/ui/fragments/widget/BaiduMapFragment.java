package com.galvadex.carWash.ui.fragments.widget;

import android.support.v4.app.Fragment;

/**
 * 百度地图引导图界面
 *
 */
public class BaiduMapFragment extends Fragment {
}
