package com.galvadex.carWash.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvadex.carWash.R;

/**
 * Shows a still image of the map in its place while the left menu is open. The host swaps the two
 * fragments.
 */
public class MapScreenShotFragment extends Fragment {

	private static final String Tag = "MapScreenShotFragment";
	
	/** 
	 * UI 操作实例
	 */
	private ImageView mMapCache;

	/** 
	 * 当前 地图截图
	 */
	private Bitmap mMapBitmap;
	
	/** 
	 * 宿主 activity 回调
	 */
	private OnScreenShotFragmentListener mListener;
	
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MapScreenShotFragment.
     */
    public static MapScreenShotFragment newInstance() {
    	MapScreenShotFragment fragment = new MapScreenShotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
	public MapScreenShotFragment() {
		// A public no-argument constructor is needed so the framework can re-create the fragment.
		this(R.color.white);
	}
	
	@SuppressLint("ValidFragment")
	public MapScreenShotFragment(int bgColor) {
		// Retaining keeps this instance, and so mMapBitmap, across configuration changes. The
		// view is still rebuilt, which is why onCreateView looks up mMapCache again and gives it the kept bitmap.
		setRetainInstance(true);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.pg_fragment_main_temp, container, false);
        
        mMapCache = (ImageView) mainView.findViewById(R.id.pg_main_temp_image);
        mMapCache.setImageBitmap(mMapBitmap);
        Log.d(Tag,"onCreateView find mMapCache");
        return mainView;
    }
	
	/**
	 * 状态保存和恢复
	 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * The bitmap is stored even when no view exists yet; a view created later gets it in
     * onCreateView.
     */
    public void setMapCache(Bitmap bitmap) {
    	mMapBitmap = bitmap;
    	if (mMapCache != null) {
    		mMapCache.setImageBitmap(bitmap);
    	} else {
    		Log.d(Tag,"mMapCache = null");
    	}
    }
    
    /**
     * After recycle the bitmap must not be drawn again. Nulling the field makes repeated calls do
     * nothing.
     */
    public void clearMapCache() {
    	if (mMapBitmap != null && !mMapBitmap.isRecycled() ) {
	    	mMapBitmap.recycle();
	    	mMapBitmap = null;
    	}

    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host must implement OnScreenShotFragmentListener, otherwise attaching fails with
        	// a ClassCastException naming the activity.
        	mListener = (OnScreenShotFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnScreenShotFragmentListener");
        }
    }
    
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnScreenShotFragmentListener {
        public Bitmap getScreenShotBitmap();
    }	
}
