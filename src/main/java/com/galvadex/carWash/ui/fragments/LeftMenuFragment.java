/*
 * Side-menu fragment with a user icon and four entries. Each click is logged and passed to the
 * host activity as one of five integer codes through OnLeftMenuInteractionListener. onAttach
 * checks that the host implements the listener, and onDetach clears it, so clicks outside that
 * span are dropped. Each time the view is created, showHead fetches the user's profile and caches
 * its vcode and head values in the private "UserInfo" preferences for other screens to read.
 */
package com.galvadex.carWash.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.library.util.EvtLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LeftMenuFragment.OnLeftMenuInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LeftMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class LeftMenuFragment extends Fragment {
    /**
     * Bundle keys under which the two-argument newInstance stores its strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String Tag = "LeftMenuFragment";

    private String mParam1;
    private String mParam2;


    private ImageView menuUserIcon;

    private LinearLayout menuBill;
    private LinearLayout menuFavorable;
    private LinearLayout menuHelp;
    private LinearLayout menuSetting;
    private OnLeftMenuInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LeftMenuFragment.
     */
    public static LeftMenuFragment newInstance(String param1, String param2) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        Bundle args = new Bundle();
        // Values go into the arguments Bundle rather than fields, because the framework keeps a
        // fragment's arguments when it recreates the fragment.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public static LeftMenuFragment newInstance() {
        LeftMenuFragment fragment = new LeftMenuFragment();
        // An empty Bundle still makes getArguments return non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LeftMenuFragment() {
        // Required empty public constructor
    }

    private void getSessionInfo(){
        if (getArguments() != null) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSessionInfo();

    }


    private void showHead(){

        // The uid and session come from the "UserInfo" preferences. If either key is missing, null
        // is passed as that query value.
        final SharedPreferences userInfo =getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // nosign=1 is sent on every request as a fixed query parameter.
        params.addQueryStringParameter("nosign", "1");
        params.addQueryStringParameter("uid", userInfo.getString("uid",null));
        params.addQueryStringParameter("usersession", userInfo.getString("usersession",null));
        utils.send(HttpRequest.HttpMethod.GET, "https://api.service.example/user/userinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The reply must have a "data" member holding a JSON object. getString returns
                    // its text, which is parsed again to read vcode and head. A missing key throws
                    // JSONException, which is only printed, and nothing is stored.
                    String data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    String vcode = object.getString("vcode");
                    String head = object.getString("head");
                    // Each value is committed in its own synchronous write, so a crash between the
                    // two lines could leave vcode updated and head not.
                    userInfo.edit().putString("vcode", vcode).commit();
                    userInfo.edit().putString("head",head).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the values cached earlier in place.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.pg_menu_fragment_left, container, false);

        // Each menu view logs the tap and passes its own constant to onPressed.
        menuUserIcon = (ImageView) mainView.findViewById(R.id.pg_menu_user);
        menuUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvtLog.d(Tag,"点击头像");
                onPressed(OnLeftMenuInteractionListener.MENU_USER);
            }
        });

        menuBill = (LinearLayout) mainView.findViewById(R.id.pg_menu_bill);
        menuBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvtLog.d(Tag,"点击账单");
                onPressed(OnLeftMenuInteractionListener.MENU_BILL);
            }
        });

        menuFavorable = (LinearLayout) mainView.findViewById(R.id.pg_menu_favorable);
        menuFavorable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvtLog.d(Tag,"点击优惠");
                onPressed(OnLeftMenuInteractionListener.MENU_FAVORABLE);
            }
        });

        menuHelp = (LinearLayout) mainView.findViewById(R.id.pg_menu_help);
        menuHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvtLog.d(Tag,"点击帮助");
                onPressed(OnLeftMenuInteractionListener.MENU_HELP);
            }
        });

        menuSetting = (LinearLayout) mainView.findViewById(R.id.pg_menu_setting);
        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvtLog.d(Tag,"点击更新");
                onPressed(OnLeftMenuInteractionListener.MENU_SETTING);
            }
        });

        // The fetch starts here, so every recreation of the menu view refreshes the cached profile
        // values.
        showHead();
        return mainView;
    }

    /**
     * Taps are ignored while no listener is attached, that is before onAttach or after onDetach.
     */
    public void onPressed(int action) {
        if (mListener != null) {
            mListener.onLeftMenuInteraction(action);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnLeftMenuInteractionListener fails here, with a message
        // naming the activity.
        try {
            mListener = (OnLeftMenuInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLeftMenuInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps clicks from reaching an activity that has been detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnLeftMenuInteractionListener {
        /**
         * Codes 1 to 5 tell the host which entry was tapped: user icon, bill, favorable, help,
         * setting.
         */
        public static final int MENU_USER = 1;
        public static final int MENU_BILL = 2;
        public static final int MENU_FAVORABLE = 3;
        public static final int MENU_HELP = 4;
        public static final int MENU_SETTING = 5;
        public void onLeftMenuInteraction(int action);
    }

}
