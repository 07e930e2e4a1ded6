package com.teltavex.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.callbacks.HandleClearSelectedCallback;
import com.teltavex.callbacks.HandleTriggerOnSelectedCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * Fragment to handle Locate Switch scene
 */
public class LocateSwitchFragment extends ChillBaseFragment implements View.OnClickListener, MacoApiResponse{

    public static final String TAG = LocateSwitchFragment.class.getSimpleName();
    /**
     * These are the msg.what values mHandler switches on. Only CLEAR_SELECTED is sent from this
     * class; the others can only come from code holding mHandler, which is passed to both callback
     * classes.
     */
    public static final int TRIGGER_ON_SELECTED = 1;
    public static final int SWITH_SELECTED_SUCCESS = 2;
    public static final int CLEAR_SELECTED = 3;
    public static final int NO_DEVICES_SELECTED = 4;
    public static final int SWITH_SELECTION_FAILED_TRASH = 5;
    public static final int CLEAR_SELECTED_FAILED = 6;

    /**
     * Index into menu_item_array for the screen title. It is also passed to EditSwitchFragment as
     * "menu_item_index".
     */
    private int menuPosition = 1;
    private View rootView;
    private ProgressBar progressBar;
    private TextView needHelpTv;
    private ImageView switchPressAnimationIV;
    private Handler imageAnimHandler;
    /**
     * Set from the "INVALID_ROTARY_GROUP" argument; when true, onCreateView shows dialog 22 as
     * soon as the view is built.
     */
    private boolean failedToLaunchEditScreen = false;
    /**
     * True while a selection is under way, so onResume does not post another clear. onStop resets
     * it, as do the not-found and failure branches of the handler.
     */
    public boolean switch_selection_triggerd = false;
    /**
     * True from onPause or onStop until onResume or a positive dialog click. While it is true,
     * handleMessage ignores every message.
     */
    private boolean isStopped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.str_title_locate_switch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locate_switch, container, false);
        // A failure here, including missing arguments, is printed and skipped. The view is still
        // returned, with failedToLaunchEditScreen left false.
        try {
            failedToLaunchEditScreen = getArguments().getBoolean("INVALID_ROTARY_GROUP",false);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            String menuTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];
            getActivity().setTitle(menuTitle);

        }catch (Exception e){
            e.printStackTrace();
        }
        if(failedToLaunchEditScreen)
            ((ChillBaseActivity)getActivity()).showDilaog(22);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageAnimHandler = new Handler(Looper.getMainLooper());
        switchPressAnimationIV = (ImageView) view.findViewById(R.id.switch_press_animation_image);
        needHelpTv = (TextView) view.findViewById(R.id.need_help_tv);
        String udata = getResources().getString(R.string.str_need_help_underline);
        SpannableString content = new SpannableString(udata);
        content.setSpan(new UnderlineSpan(), 0, udata.length(), 0);
        needHelpTv.setText(content);
        needHelpTv.setOnClickListener(this);
        // Swaps the image every 500 ms: count 1 shows the off image, 2 the on image, and so on up
        // to 6 (on). At 6 the next run waits 3000 ms and count goes back to 0, so the loop is
        // three off/on pairs followed by a three-second hold. onDestroyView removes the runnable.
        imageAnimHandler.postDelayed(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                count++;
                if (count % 2 == 0)
                    switchPressAnimationIV
                            .setImageResource(R.drawable.ic_locate_switch_on_anim);
                else
                    switchPressAnimationIV
                            .setImageResource(R.drawable.ic_locate_switch_off_anim);

                if (count == 6) {
                    imageAnimHandler.postDelayed(this, 3000);
                    count = 0;
                }else {
                    imageAnimHandler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        // Cleared before posting because handleMessage drops messages while isStopped is true.
        isStopped = false;
        if(!switch_selection_triggerd) {
            mHandler.sendEmptyMessage(CLEAR_SELECTED);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isStopped = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        switch_selection_triggerd = false;
        // Drops queued handler messages so none run after the stop. The animation handler is
        // cleared separately in onDestroyView.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        if (imageAnimHandler != null) {
            imageAnimHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.need_help_tv:
                ((ChillControlHome)getActivity()).navigateHelpScreen();
                break;
        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        // Reset here as well, so messages posted from a dialog answer are handled even if no
        // resume has happened since the pause.
        isStopped = false;
        switch (actionId){
            // These codes, and 31 below, need Wi-Fi before the gateway is probed. Codes 23 and 24
            // check only the network and, if it is down, show the same dialog again.
            case 18:
            case 20:
            case 22:{
                if(ChillUtil.isWifiConnected(getActivity())){
                    checkGatewayAvailability();
                } else{
                    ((ChillBaseActivity)getActivity()).showDilaog(31);
                }
                break;
            }
            case 23:
            case 24:{
                if(NetworkHandler.IsConnected(mActivity.getApplication())){
                    mHandler.sendEmptyMessage(CLEAR_SELECTED);
                }else{
                    ((ChillBaseActivity) getActivity()).showDilaog(actionId);
                }
                break;
            }
            case 31:{
                if(ChillUtil.isWifiConnected(getActivity()))
                    checkGatewayAvailability();
                else
                    ((ChillBaseActivity)getActivity()).showDilaog(24);
            }
        }
    }

    /**
     * Uses QueryLabel as a reachability check. A COMMAND_SUCCESSFUL response code posts
     * CLEAR_SELECTED; any other code shows dialog 31, moved onto the UI thread with runOnUiThread.
     * If mGateway is null, nothing happens and no dialog appears.
     */
    private void checkGatewayAvailability() {
        if(mGateway != null) {
            mGateway.QueryLabel(new QueryStringCallback() {
                @Override
                public void MethodToCallback(IOResponse ioResponse, String label, DatabaseStatus databaseStatus) {
                    if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                        mHandler.sendEmptyMessage(CLEAR_SELECTED);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ChillBaseActivity) getActivity()).showDilaog(31);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onNegativeClick(int actionId) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Each message first fetches the gateway, then needs isStopped false and a live network. If
     * the network is down, dialog 1 is shown whatever the message was.
     */
    private final Handler mHandler = new Handler() {

        private int CONNECTION_TIME_OUT = 300;
        private int lineId = 0;

        @Override
        public void handleMessage(Message msg) {

            final Gateway gateway = ChillUtil.safeGetGateway(mActivity.getApplicationContext());
            if (!isStopped) {
                if (NetworkHandler.IsConnected(getActivity().getApplication())) {
                    switch (msg.what) {
                        case TRIGGER_ON_SELECTED: {
                            switch_selection_triggerd = true;
                            // A false return sends onFailure(103, 8), which shows dialog 5. The
                            // progress bar is hidden either way.
                            if(!gateway.Line().ByID(lineId).TriggerOnSelected(CONNECTION_TIME_OUT,
                                    new HandleTriggerOnSelectedCallback((ChillBaseActivity) getActivity(),
                                            gateway, lineId, mHandler))){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFailure(103, 8);
                                    }
                                });
                            }
                            progressBar.setVisibility(View.GONE);
                            break;
                        }
                        case SWITH_SELECTED_SUCCESS: {
                            switch_selection_triggerd = true;

                            Animation defaultFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                            defaultFadeInAnimation.setInterpolator(new DecelerateInterpolator());
                            defaultFadeInAnimation.setDuration(1000);

                            Animation defaultFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                            defaultFadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                            defaultFadeOutAnimation.setStartOffset(10000);
                            defaultFadeOutAnimation.setDuration(1000);

                            // Reads the group id from the message data; if the key is missing this
                            // is 0.
                            int group_id = msg.getData().getInt("Group_id");

                            if(gateway.Line().ByID(lineId).RotaryGroup().ByID(group_id) != null) {
                                try {
                                    EditSwitchFragment editSwitchFragment = new EditSwitchFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("menu_item_index", menuPosition);
                                    args.putInt("GROUP_ID", group_id);
                                    editSwitchFragment.setArguments(args);
                                    String FRAGMENT_TAG = "EDIT_SWITCH";
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction()
                                            .replace(R.id.content_frame, editSwitchFragment, FRAGMENT_TAG);
                                    transaction.commitAllowingStateLoss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                switch_selection_triggerd = false;
                                ((ChillBaseActivity) getActivity()).showDilaog(22);
                            }
                            break;
                        }
                        case CLEAR_SELECTED: {
                            // The spinner is shown once the request has been issued. A false
                            // result means it did not start and triggers the toast.
                            boolean result = gateway.Line().ByID(lineId).ClearSelected(new HandleClearSelectedCallback(
                                    (ChillBaseActivity) getActivity(), mHandler));
                            progressBar.setVisibility(View.VISIBLE);
                            if (!result) {
                                Toast.makeText(getActivity(),
                                        getActivity().getResources().getString(R.string.err_clear_failed_start),
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                        case NO_DEVICES_SELECTED: {
                            switch_selection_triggerd = false;
                            // Dialog 18 appears only when the fragment is visible and Wi-Fi is
                            // connected; in every other case dialog 24 is shown.
                            if(isVisible() && ChillUtil.isWifiConnected(getActivity())) {
                                ((ChillBaseActivity) getActivity()).showDilaog(18);
                            } else {
                                ((ChillBaseActivity) getActivity()).showDilaog(24);
                            }
                            break;
                        }
                        case SWITH_SELECTION_FAILED_TRASH: {
                            // The flag is reset even when the fragment is not visible and no
                            // dialog is shown.
                            switch_selection_triggerd = false;
                            if(isVisible())
                                ((ChillBaseActivity) getActivity()).showDilaog(20);
                            break;
                        }
                        case CLEAR_SELECTED_FAILED: {
                            switch_selection_triggerd = false;
                            if(isVisible())
                                ((ChillBaseActivity) getActivity()).showDilaog(31);
                            break;
                        }
                    }
                } else {
                    ((ChillBaseActivity) getActivity()).showDilaog(1);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is stored here; onPositiveClick and handleMessage use it for the application
        // and its context.
        mActivity = (ChillBaseActivity) activity;
    }

    @Override
    public void onSuccess(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, int responseCode) {
        // Only request code 103 is handled, by showing dialog 5; responseCode is not used.
        if(requestCode == 103) {
            ((ChillBaseActivity)getActivity()).showDilaog(5);
        }
    }

    @Override
    public void hasChange() {

    }

    @Override
    public void pollStatus(int status) {

    }
}
