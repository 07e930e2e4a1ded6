/*
 * Lets the user pick a new fade time for one rotary group with a slider and stores it on the
 * group's devices. onCreate resolves the group from the GROUP_ID extra, then reads the current
 * time with initFadeTime. It also queries the group for changed settings, so a later answer can
 * refresh the slider. The slider commits a snapped value only when a drag stops, and Save passes
 * it to saveFadeTime, whose result arrives in onSuccess or onFailure. A password failure routes
 * through the PIN screen and back into saveFadeTime; other failures show dialog 32 or 33, handled
 * by onPositiveClick and onNegativeClick.
 */
package com.teltavex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.callbacks.UpdateFadeSettings;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.DialogActions;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Arrays;
import java.util.List;

public final class FadeTimeConfigActivity extends BaseActivity implements
        View.OnClickListener, MacoApiResponse, DialogActions
{

    public static final String TAG = FadeTimeConfigActivity.class
            .getSimpleName();

    /**
     * Group being edited. It is null when GROUP_ID is missing or -1, and then Save shows an error
     * and closes.
     */
    private RotaryGroupItem rotaryGroupItem;
    private int rotaryGroupId;
    private SeekBar fadeConfigSlider;
    private LinearLayout saveButton;
    private LinearLayout cancelButton;
    /**
     * The time picked on the slider. It is compared with previousFadeTime, the time read from the
     * device, to decide whether anything must be written.
     */
    private int currentFadeTime;
    private int previousFadeTime;
    private ProgressDialog waitDialog;
    /**
     * Fade settings read from the matching device and reused for the save. It is null if no device
     * matched, so saving then always fails.
     */
    private Fade fade;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fade_time_dialog);

        // Rotation stays locked until onStop unlocks it.
        ChillUtil.lockScreenRotation(this);
        if (getIntent().getExtras() != null)
        {
            // Uses -1 as the default, so a missing extra is handled the same as an explicit -1.
            rotaryGroupId = getIntent().getIntExtra("GROUP_ID", -1);
            if (rotaryGroupId != -1)
                rotaryGroupItem = ChillUtil.getRotaryGroupItemWithId(this,
                        rotaryGroupId);
        }

        if (rotaryGroupItem != null)
        {
            RotaryGroup mRotaryGroup = DashBoardHelper.getRotaryGroup(this);
            // Queries the group for changed settings. On an accepted answer the callback reloads
            // the fade time and applies it to the slider through runOnUiThread.
            mRotaryGroup
                    .QuerySettingsChange(new QueryChangedRotaryGroupsCallback()
                    {

                        @Override
                        public void MethodToCallback(IOResponse response,
                                RotaryGroupItem[] rotaryGroupItems,
                                DatabaseStatus status)
                        {
                            if (!isFinishing())
                            {
                                // Response codes 0, 1, 4 and 5 count as usable. Any other code
                                // leaves the start-up values unchanged.
                                if (response.GetResponseCode() == 0
                                        || response.GetResponseCode() == 1
                                        || response.GetResponseCode() == 4
                                        || response.GetResponseCode() == 5)
                                {
                                    initFadeTime();

                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            fadeConfigSlider
                                                    .setProgress(ChillUtil
                                                            .getPreviousFadeTimeValue(previousFadeTime));
                                        }
                                    });

                                }
                            }

                        }
                    });

        }
        // Loads the time immediately, so the slider is positioned before the query above answers.
        if (rotaryGroupItem != null)
            initFadeTime();
        fadeConfigSlider = (SeekBar) findViewById(R.id.fade_config_slider);
        // Converts the stored time into a slider position. Without a group, previousFadeTime is
        // still 0 at this point.
        fadeConfigSlider.setProgress(ChillUtil
                .getPreviousFadeTimeValue(previousFadeTime));

        saveButton = (LinearLayout) findViewById(R.id.save_fade_button);
        cancelButton = (LinearLayout) findViewById(R.id.cancel_fade_button);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        /**
         * Called when fade time changed when user drags the slider
         */

        fadeConfigSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Reads progress only when the drag stops and snaps it with
                        // getNearestFadeTimeValue. onProgressChanged does nothing, so intermediate
                        // positions never change currentFadeTime.
                        int progress = seekBar.getProgress();
                        currentFadeTime = ChillUtil
                                .getNearestFadeTimeValue(progress);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser)
                    {
                    }
                });

    }

    /**
     * Reads the previous fade time value from the group's devices and saves it
     * for fallback purpose
     */
    public void initFadeTime()
    {
        List<DeviceItem> device_items = Arrays.asList(rotaryGroupItem
                .GetDeviceList());

        for (DeviceItem deviceItem : device_items)
        {
            // The first device whose first device-type entry equals 6 provides the settings. When
            // none matches, fade and both times are left as they were.
            if (deviceItem.DALI().GetDeviceType()[0] == 6)
            {
                fade = deviceItem.DALI().GetFadeSettings();

                // Equal values mean an untouched slider lets Save close without sending anything.
                previousFadeTime = fade.GetFadeTime();
                currentFadeTime = previousFadeTime;

                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.save_fade_button:
                // Save writes only when the chosen time differs from the one read. Otherwise it
                // closes like Cancel.
                if (currentFadeTime != previousFadeTime)
                {
                    if (rotaryGroupItem != null)
                    {
                        saveFadeTime();

                    }
                    else
                    {
                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.error_generic_unable_to_save),
                                Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
                else
                    finish();
                break;

            case R.id.cancel_fade_button:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode)
    {
        waitDialog.dismiss();
        finish();
    }

    @Override
    public void onFailure(int requestCode, int responseCode)
    {
        waitDialog.dismiss();
        // The password-rejected case does not call failed(), so no retry dialog is shown for it.
        if (responseCode == IOResponseCodes.PASSWORD_INCORRECT.GetValue())
        {
            // Password rejected, launch pin activity
            Intent i = new Intent(this, ChangePin.class);
            i.putExtra("LAUNCH_MODE", 4);
            startActivityForResult(i, 0);
        }
        else
            failed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the PIN screen repeats the save with the same fade object and current
        // time. Any other result keeps the old time and only shows a message.
        if (resultCode == RESULT_OK)
        {
            saveFadeTime();
        }
        else
            Toast.makeText(getApplicationContext(),
                    getResources()
                            .getString(R.string.error_settings_unchanged_password),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the fade time to the rotary group
     */
    private void saveFadeTime()
    {
        // Without Wi-Fi, nothing is sent and failed() shows dialog 32.
        if (!ChillUtil.isWifiConnected(this))
            failed();
        else
        {
            // If no fade settings were read or SetFadeTime returns false, the value was not taken,
            // so the failure dialog is shown and nothing is sent.
            if (fade == null || !fade.SetFadeTime(currentFadeTime))
                failed();
            else
            {
                // The progress dialog cannot be cancelled by the user. It remains until onSuccess
                // or onFailure dismisses it.
                waitDialog = ProgressDialog.show(this, null,
                        getResources().getString(R.string.dialog_saving), true,
                        false);
                waitDialog.setCanceledOnTouchOutside(false);
                // Stores the modified fade object for the whole group, with this activity and 10
                // given to the callback.
                rotaryGroupItem.StoreFadeSettings(fade,
                        new UpdateFadeSettings(this, 10));
            }
        }
    }

    @Override
    public void onPositiveClick(int from)
    {

        if (!isFinishing())
        {
            switch (from)
            {
                // Dialog 32 keeps reappearing while Wi-Fi is off. Once connected, confirming just
                // closes it without a retry.
                case 32:

                    if (!ChillUtil.isWifiConnected(this))
                        showDilaog(32);

                    break;
                // Dialog 33 retries the save when Wi-Fi is available, and otherwise shows itself
                // again.
                case 33:
                    if (!ChillUtil.isWifiConnected(this))
                        showDilaog(33);
                    else
                        saveFadeTime();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onNegativeClick(int from)
    {
        if (!isFinishing())
        {
            switch (from)
            {
                // The negative button on dialog 33 checks NetworkHandler. If it reports no
                // connection, dialog 32 is shown; otherwise ChillLoading starts with
                // LOCATE_GATEWAY set and this screen finishes.
                case 33:
                    if (!NetworkHandler.IsConnected(getApplication()))
                    {
                        showDilaog(32);
                    }
                    else
                    {
                        Intent launcher = new Intent(getApplicationContext(),
                                ChillLoading.class);
                        launcher.putExtra("LOCATE_GATEWAY", true);
                        startActivity(launcher);
                        finish();

                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Shows dialog 32 when Wi-Fi is off and 33 when it is on. It does nothing while the activity
     * is finishing.
     */
    private void failed()
    {
        if (!isFinishing())
        {
            if (!ChillUtil.isWifiConnected(this))
                showDilaog(32);
            else
                showDilaog(33);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Undoes the rotation lock set in onCreate.
        ChillUtil.unlockScreenRotation(this);
    }
}
