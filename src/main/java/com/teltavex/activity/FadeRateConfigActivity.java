/*
 * Lets the user pick a new fade rate for one rotary group with a slider and stores it on the
 * group's devices. onCreate looks up the group from the GROUP_ID extra and reads the current rate
 * through initFadeRate. It also asks the group for changed settings, so the slider is refreshed
 * when that query answers. The slider records a snapped value only when a drag ends, and Save
 * sends it through saveFadeRate, whose outcome arrives in onSuccess or onFailure. A rejected
 * password opens the PIN screen and retries on its result; other failures show dialog 32 or 33,
 * whose buttons come back through onPositiveClick and onNegativeClick.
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

public final class FadeRateConfigActivity extends BaseActivity implements
        View.OnClickListener, MacoApiResponse, DialogActions
{

    public static final String TAG = FadeRateConfigActivity.class
            .getSimpleName();

    /**
     * Group being edited. It stays null when the extra is missing or is -1, and then Save only
     * shows an error and closes.
     */
    private RotaryGroupItem rotaryGroupItem;
    private int rotaryGroupId;
    private SeekBar fadeConfigSlider;
    private LinearLayout saveButton;
    private LinearLayout cancelButton;
    /**
     * The value chosen on the slider. Save writes only when it differs from previousFadeRate, the
     * value read from the device.
     */
    private int currentFadeRate;
    private int previousFadeRate;
    private ProgressDialog waitDialog;
    /**
     * Settings object taken from the matching device. saveFadeRate changes its rate in place and
     * sends that same object. It stays null if no device matched, and then every save attempt ends
     * in failed().
     */
    private Fade fade;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fade_rate_dialog);

        // The rotation lock taken here is released in onStop.
        ChillUtil.lockScreenRotation(this);
        if (getIntent().getExtras() != null)
        {
            // -1 is the default when GROUP_ID is absent, and the check below treats it as no
            // group.
            rotaryGroupId = getIntent().getIntExtra("GROUP_ID", -1);
            if (rotaryGroupId != -1)
                rotaryGroupItem = ChillUtil.getRotaryGroupItemWithId(this,
                        rotaryGroupId);

        }

        if (rotaryGroupItem != null)
        {
            RotaryGroup mRotaryGroup = DashBoardHelper.getRotaryGroup(this);
            // Queries the group for changed settings. On an accepted answer the callback re-reads
            // the rate and posts the slider update with runOnUiThread.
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
                                // Only response codes 0, 1, 4 and 5 trigger a refresh; any other
                                // code keeps the values read at start-up.
                                if (response.GetResponseCode() == 0
                                        || response.GetResponseCode() == 1
                                        || response.GetResponseCode() == 4
                                        || response.GetResponseCode() == 5)
                                {
                                    initFadeRate();

                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            fadeConfigSlider
                                                    .setProgress(ChillUtil
                                                            .getPreviousFadeRateValue(previousFadeRate));
                                        }
                                    });

                                }
                            }

                        }
                    });

        }
        // Reads the stored rate at once, so the slider starts on it without waiting for the query
        // above.
        if (rotaryGroupItem != null)
            initFadeRate();
        fadeConfigSlider = (SeekBar) findViewById(R.id.fade_config_slider);
        // Maps the stored rate to a slider position. With no group found, previousFadeRate is
        // still 0 here.
        fadeConfigSlider.setProgress(ChillUtil
                .getPreviousFadeRateValue(previousFadeRate));

        saveButton = (LinearLayout) findViewById(R.id.save_fade_button);
        cancelButton = (LinearLayout) findViewById(R.id.cancel_fade_button);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        /**
         * Called when fade rate changed when user drags the slider
         */
        fadeConfigSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            // The rate is taken only when a drag ends, snapped to the nearest allowed value by
            // getNearestFadeRateValue. Intermediate progress is ignored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                currentFadeRate = ChillUtil.getNearestFadeRateValue(progress);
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
     * Reads the previous fade rate value from the group's devices and saves it
     * for fallback purpose
     */
    public void initFadeRate()
    {
        List<DeviceItem> device_items = Arrays.asList(rotaryGroupItem
                .GetDeviceList());

        for (DeviceItem deviceItem : device_items)
        {
            // Only the first device whose first device-type entry equals 6 supplies the settings.
            // If none matches, fade and both rates keep their earlier values.
            if (deviceItem.DALI().GetDeviceType()[0] == 6)
            {
                fade = deviceItem.DALI().GetFadeSettings();

                // Both rates start equal, so Save just closes until the slider is moved to a
                // different value.
                previousFadeRate = fade.GetFadeRate();
                currentFadeRate = previousFadeRate;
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

                // An unchanged value makes Save behave like Cancel.
                if (currentFadeRate != previousFadeRate)
                {
                    if (rotaryGroupItem != null)
                    {
                        saveFadeRate();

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
                {
                    finish();
                }

                break;
            case R.id.cancel_fade_button:
                finish();
                break;

        }
    }

    /**
     * Saves the fade rate to the rotary group
     */
    private void saveFadeRate()
    {
        // Wi-Fi is checked first. Without it nothing is sent and failed() shows dialog 32.
        if (!ChillUtil.isWifiConnected(this))
            failed();
        else
        {
            // A false result from SetFadeRate is handled like a failed save, and no request is
            // sent.
            if (fade == null || !fade.SetFadeRate(currentFadeRate))
                failed();
            else
            {
                // An indeterminate, non-cancelable progress dialog that stays up until onSuccess
                // or onFailure dismisses it.
                waitDialog = ProgressDialog.show(this, null,
                        getResources().getString(R.string.dialog_saving), true,
                        false);
                waitDialog.setCanceledOnTouchOutside(false);
                // Sends the changed fade object for the whole group, with this activity and 9
                // given to the callback.
                rotaryGroupItem.StoreFadeSettings(fade,
                        new UpdateFadeSettings(this, 9));
            }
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
        // A wrong password opens ChangePin in launch mode 4 for a result. onActivityResult then
        // retries the same save.
        if (responseCode == IOResponseCodes.PASSWORD_INCORRECT.GetValue())
        {
            Intent i = new Intent(this, ChangePin.class);
            i.putExtra("LAUNCH_MODE", 4);
            startActivityForResult(i, 0);

        }
        else
            failed();
    }

    /**
     * Picks the dialog from the current Wi-Fi state: 32 when it is off, 33 otherwise. Nothing is
     * shown once the screen is finishing.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful PIN entry, the save is repeated with the current rate. Any other
        // result leaves the setting unchanged and only shows a message.
        if (resultCode == RESULT_OK)
        {
            saveFadeRate();
        }
        else
            Toast.makeText(getApplicationContext(),
                    getResources()
                            .getString(R.string.error_settings_unchanged_password),
                    Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPositiveClick(int from)
    {
        if (!isFinishing())
        {
            switch (from)
            {
                // Dialog 32 reappears while Wi-Fi is still off. Once Wi-Fi is connected it simply
                // closes and nothing is retried.
                case 32:
                    if (!ChillUtil.isWifiConnected(this))
                        showDilaog(32);

                    break;
                // Dialog 33 retries the save when Wi-Fi is up, and shows itself again when it is
                // not.
                case 33:
                    if (!ChillUtil.isWifiConnected(this))
                        showDilaog(33);
                    else
                        saveFadeRate();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onNeutralClick(int from)
    {

    }

    @Override
    public void onNegativeClick(int from)
    {
        if (!isFinishing())
        {
            switch (from)
            {
                // On dialog 33 the connection is checked with NetworkHandler rather than the Wi-Fi
                // helper. When connected, this opens ChillLoading with LOCATE_GATEWAY set and
                // closes this screen.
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

            }
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Releases the rotation lock taken in onCreate.
        ChillUtil.unlockScreenRotation(this);
    }

}
