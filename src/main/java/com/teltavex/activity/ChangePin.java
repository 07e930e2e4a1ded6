/*
 * Four-digit PIN screen that runs in one of four launch modes read from the LAUNCH_MODE extra.
 * Each LockScreenPin field holds one digit: typing moves focus forward and delete moves it back.
 * When the fourth field fills, the digits are joined into passCode1. Mode, the RequirePIN
 * preference and counter then decide whether the code is kept for re-entry, compared and stored,
 * or sent to the gateway kernel for validation. Results come back through onSuccess and onFailure,
 * keyed by the request code given to StoreAdminPasswordCallback (8 to 13). The screen finishes
 * with RESULT_OK and a "result" extra, or with RESULT_CANCELED on cancel.
 */
package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.LockScreenPin;
import com.zentaro.framework.gateway.Gateway;

public final class ChangePin extends ChillBaseActivity implements MacoApiResponse {

    /**
     * Returned in the "result" extra by finishWithCredential; it is a fixed string, not the
     * entered PIN.
     */
    private String cred = "chill_cred";

    private Toast toast;

    /**
     * The four digit fields in order; the listeners compare the field instance against these to
     * choose the next or previous field.
     */
    private LockScreenPin pass1;
    private LockScreenPin pass2;
    private LockScreenPin pass3;
    private LockScreenPin pass4;

    /**
     * Made on the main thread and used to delay keyboard display, prompt changes and field resets.
     */
    private Handler handler = new Handler();

    /**
     * passCode1 holds the four digits just entered; passCode2 holds the earlier entry saved by
     * reEnterPasscode, so storePasscode can compare the two. passCode2 stays null until the first
     * re-entry prompt.
     */
    private String passCode1;
    private String passCode2;

    private TextView pin_text;
    private TextView pin_header;

    private LinearLayout pin;

    private Intent intent;

    /**
     * Is 0 when the extra is absent, which matches none of the constants below.
     */
    private int launchMode = 0;
    public static final int LAUNCH_MODE_SET_PIN = 1;
    public static final int LAUNCH_MODE_TURN_PIN_OFF = 2;
    public static final int LAUNCH_MODE_CHANGE_PIN = 3;
    public static final int LAUNCH_MODE_VALIDATE_PIN = 4;

    private GatewayPreferences mGatewayPreference;
    /**
     * Step within change mode: 0 while the old PIN is awaited, 1 while the new PIN is typed, 2
     * while it is re-entered; only reEnterPasscode raises it.
     */
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_pin);

        TextView cancelTv = (TextView) findViewById(R.id.btnBack);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelButtonAction();
            }
        });
        // Portrait is forced only where the landscape bool resource is false.
        if (!getResources().getBoolean(R.bool.landscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        launchMode = getIntent().getIntExtra("LAUNCH_MODE", 0);
        mGatewayPreference = GatewayPreferences.getInstance(getApplicationContext());

        pin = (LinearLayout) findViewById(R.id.pin_layout);

        pass1 = (LockScreenPin) findViewById(R.id.pass1);
        pass2 = (LockScreenPin) findViewById(R.id.pass2);
        pass3 = (LockScreenPin) findViewById(R.id.pass3);
        pass4 = (LockScreenPin) findViewById(R.id.pass4);

        pass1.setBackgroundColor(Color.TRANSPARENT);
        pass1.setCursorVisible(false);
        pass2.setBackgroundColor(Color.TRANSPARENT);
        pass2.setCursorVisible(false);
        pass3.setBackgroundColor(Color.TRANSPARENT);
        pass3.setCursorVisible(false);
        pass4.setBackgroundColor(Color.TRANSPARENT);
        pass4.setCursorVisible(false);

        pin_text = (TextView) findViewById(R.id.pin_text);
        pin_header = (TextView) findViewById(R.id.pin_header);

        // Makes every child of the PIN row non-clickable; the row itself is left as is.
        disableTouch(pin);

        // Set mode says "choose" when no PIN is required yet, otherwise "enter", because the
        // existing PIN is validated first. Turn-off and validate ask for the current PIN. Any
        // other value, including change mode and 0, shows the change-PIN header and asks for the
        // old PIN.
        if (launchMode == LAUNCH_MODE_SET_PIN) {
            if (!mGatewayPreference.getRequirePIN())
                pin_text.setText(getResources().getString(R.string.str_choose_pin));
            else
                pin_text.setText(getResources().getString(R.string.str_enter_pin));
        } else if (launchMode == LAUNCH_MODE_TURN_PIN_OFF || launchMode == LAUNCH_MODE_VALIDATE_PIN) {
            pin_text.setText(getResources().getString(R.string.str_enter_pin));
        } else {
            pin_header.setText(getResources().getString(R.string.str_change_pin));
            pin_text.setText(getResources().getString(R.string.str_enter_old_pin));
        }

        setupTextChangedListener(pass1);
        setupTextChangedListener(pass2);
        setupTextChangedListener(pass3);
        setupTextChangedListener(pass4);

        setFocusOnEditText(pass1);

        setupOnKeyListener(pass1);
        setupOnKeyListener(pass2);
        setupOnKeyListener(pass3);
        setupOnKeyListener(pass4);

        // The keyboard is requested 500 ms later, after pass1 has been given focus above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pass1, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
        ChillUtil.lockScreenRotation(this);
    }

    /**
     * Ends with RESULT_CANCELED and an empty intent. Back press and several failure paths in
     * storePasscode, validatePassCode and turnPinOff also arrive here.
     */
    public void cancelButtonAction() {
        intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_down);
    }

    private void hideKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * ENTER is consumed. DEL on key-down clears this field if it holds a digit, or the previous
     * field if this one is empty, and then moves focus back one field; pass1 has nowhere to go
     * back to. Returning false leaves all other handling in place.
     */
    private void setupOnKeyListener(final LockScreenPin editText) {

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The checks below read the key code from editText.getActionEvent(), after this
                // event has been passed to onKeyPreIme.
                editText.onKeyPreIme(keyCode, event);
                if (editText.getActionEvent().getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                // delete moves back to the previous digit field
                if (editText.getActionEvent().getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (editText == pass1) {

                    }
                    if (editText == pass2) {

                        // Example: pass3 is empty and delete is pressed; pass2's digit is erased
                        // and focus returns to pass2.
                        if (editText.getText().toString().isEmpty()) {
                            editText.clearFocus();
                            setFocusOnEditText(pass1);
                            pass1.setText("");
                        } else {
                            editText.setText("");
                            editText.clearFocus();
                            setFocusOnEditText(pass1);
                        }
                    }
                    if (editText == pass3) {

                        if (editText.getText().toString().isEmpty()) {
                            editText.clearFocus();
                            setFocusOnEditText(pass2);
                            pass2.setText("");
                        } else {
                            editText.setText("");
                            editText.clearFocus();
                            setFocusOnEditText(pass2);
                        }
                    }
                    if (editText == pass4) {

                        if (editText.getText().toString().isEmpty()) {
                            editText.clearFocus();
                            setFocusOnEditText(pass3);
                            pass3.setText("");
                        } else {
                            editText.setText("");
                            editText.clearFocus();
                            setFocusOnEditText(pass3);
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelButtonAction();
    }

    private void finishWithCredential() {
        Intent intent = new Intent();
        intent.putExtra("result", cred);
        setResult(RESULT_OK, intent);
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_down);
    }

    public void setupTextChangedListener(final LockScreenPin editText) {

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Also fires for the clears made by clearText and the key listener; empty text is
                // skipped, so clearing never moves focus forward.
                if (!editText.getText().toString().isEmpty()) {
                    if (editText == pass1) {
                        setFocusOnEditText(pass2);
                    }
                    if (editText == pass2) {
                        setFocusOnEditText(pass3);
                    }
                    if (editText == pass3) {
                        setFocusOnEditText(pass4);
                    }
                    if (editText == pass4) {
                        editText.clearFocus();
                        editText.requestFocus();
                        if (editText.getText().toString() != null) {

                            passCode1 = pass1.getText().toString().
                                    concat(pass2.getText().toString()).
                                    concat(pass3.getText().toString()).
                                    concat(pass4.getText().toString());

                            // Set mode with no PIN required: the first full entry (passCode2 null)
                            // is kept and re-entry is asked, and the second goes to storePasscode
                            // for comparison. Set mode with a PIN already required, turn-off mode
                            // and validate mode send the entry for validation instead.
                            if ((passCode2 == null) && (!mGatewayPreference.getRequirePIN()) && (launchMode == LAUNCH_MODE_SET_PIN)) {
                                reEnterPasscode(passCode1, launchMode);
                            } else if (launchMode == LAUNCH_MODE_SET_PIN && (!mGatewayPreference.getRequirePIN())) {
                                storePasscode(passCode1, passCode2);
                            } else if (launchMode == LAUNCH_MODE_SET_PIN || launchMode == LAUNCH_MODE_TURN_PIN_OFF || launchMode == LAUNCH_MODE_VALIDATE_PIN) {
                                validatePassCode();
                            } else if (launchMode == LAUNCH_MODE_CHANGE_PIN) {
                                // Change mode advances by counter: at 0 the old PIN is validated
                                // (request 11), at 1 the new PIN is kept and asked again, at 2
                                // both entries are compared and stored.
                                if (counter == 0) {
                                    validatePassCode();
                                } else if (counter == 0) {
                                    toast = Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.str_pin_toast_mismatch), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            clearText();
                                        }
                                    }, 200);
                                }
                                // Still 0 right after validatePassCode, because counter rises only
                                // inside reEnterPasscode's delayed runnable.
                                if (counter == 1) {
                                    reEnterPasscode(passCode1, launchMode);
                                } else if (counter == 2) {
                                    storePasscode(passCode1, passCode2);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets passCode1 but keeps passCode2 and counter, so a pending re-entry step survives a
     * reset.
     */
    private void clearText() {
        pass1.setText("");

        pass2.setText("");

        pass3.setText("");

        pass4.setText("");

        pass1.requestFocus();

        passCode1 = "";
    }

    /**
     * Stores a new PIN only when Wi-Fi is connected and both entries match. The password is the
     * two entries joined: "1234" and "1234" give "12341234". Request code 12 is used in change
     * mode and 8 otherwise, so onSuccess can tell them apart.
     */
    private void storePasscode(String code1, String code2) {

        if (ChillUtil.isWifiConnected(this)) {
            String newPassword = code1 + code2;
            if (code1.equals(code2)) {
                showWaitDialog();
                Gateway mGateway = ChillApplication.Building().Gateway().get(0);
                StoreAdminPasswordCallback adminPasswordCallback = null;
                if (launchMode == LAUNCH_MODE_CHANGE_PIN) {
                    adminPasswordCallback = new StoreAdminPasswordCallback(this, 12, this);
                } else {
                    adminPasswordCallback = new StoreAdminPasswordCallback(this, 8, this);
                }
                // A false return shows the store error and cancels the screen; otherwise onSuccess
                // or onFailure handles the outcome by request code.
                boolean result = mGateway.Kernel().StoreAdminPassword(adminPasswordCallback, newPassword);
                if (!result) {
                    Toast.makeText(this, getResources().getString(R.string.store_password_error), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } else {
                toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.str_pin_toast_mismatch),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clearText();
                    }
                }, 200);
            }
        } else {
            // Without Wi-Fi the fields are cleared after 200 ms and dialog 24 is shown.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    clearText();
                }
            }, 200);
            showDilaog(24);
        }
    }

    /**
     * After 200 ms it updates the prompt, saves passcode into passCode2 and clears the fields. The
     * launchMode parameter shadows the field. In change mode the first call asks for the new PIN
     * and sets counter to 1, and the second asks to re-enter it and sets 2. The old PIN saved by
     * the first call is replaced by the new PIN on the second.
     */
    private void reEnterPasscode(final String passcode, final int launchMode) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (launchMode == LAUNCH_MODE_SET_PIN) {
                    pin_text.setText(getResources().getString(R.string.str_reenter_pin));
                } else {
                    if (counter < 1) {
                        pin_text.setText(getResources().getString(R.string.str_enter_new_pin));
                    } else {
                        pin_text.setText(getResources().getString(R.string.str_reenter_new_pin));
                    }
                    counter += 1;
                }
                passCode2 = passcode;
                clearText();
            }
        }, 200);

    }

    /**
     * Runs only while NetworkHandler reports a connection. The request code follows the mode: 8
     * for set, 9 for turn-off, 11 for change, 13 for validate.
     */
    private void validatePassCode() {
        if (NetworkHandler.IsConnected(getApplication())) {
            showWaitDialog();
            Gateway mGateway = ChillApplication.Building().Gateway().get(0);
            StoreAdminPasswordCallback adminPasswordCallback = null;
            if (launchMode == LAUNCH_MODE_SET_PIN) {
                adminPasswordCallback = new StoreAdminPasswordCallback(this, 8, this);
            } else if (launchMode == LAUNCH_MODE_TURN_PIN_OFF) {
                adminPasswordCallback = new StoreAdminPasswordCallback(this, 9, this);
            } else if (launchMode == LAUNCH_MODE_CHANGE_PIN) {
                adminPasswordCallback = new StoreAdminPasswordCallback(this, 11, this);
            } else if (launchMode == LAUNCH_MODE_VALIDATE_PIN) {
                adminPasswordCallback = new StoreAdminPasswordCallback(this, 13, this);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_state_occured), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
            // passCode1 is joined with itself, so "1234" gives "12341234", the same shape
            // storePasscode builds from two matching entries.
            String newPassword = passCode1 + passCode1;
            // The password is set on the kernel first, then sent through StoreAdminPassword with
            // the mode's callback.
            mGateway.Kernel().SetAdministratorPassword(newPassword);
            boolean result = mGateway.Kernel().StoreAdminPassword(adminPasswordCallback, newPassword);
            if (!result) {
                Toast.makeText(this, getResources().getString(R.string.store_password_error), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    clearText();
                }
            }, 200);
            showDilaog(24);
        }

    }

    public void setFocusOnEditText(final LockScreenPin editText) {
        editText.requestFocus();
    }

    /**
     * Walks the view tree depth-first and marks every descendant non-clickable.
     */
    public void disableTouch(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                disableTouch((ViewGroup) view);
            }
        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        // Dialog 24 (no connection) reappears while isWifiConnected() is false. Dialog 31 rechecks
        // the gateway when Wi-Fi is up and otherwise falls back to dialog 24.
        if (actionId == 24) {
            if (!isWifiConnected()) {
                showDilaog(24);
            }
        } else if (actionId == 31) {
            if (ChillUtil.isWifiConnected(this)) {
                checkGatewayReachability();
            } else {
                showDilaog(24);
            }
        }
    }

    @Override
    public void onNegativeClick(int actionId) {
        // A negative answer to dialog 31 opens ChillLoading with LOCATE_GATEWAY set and closes
        // this screen without setting a result here.
        if (actionId == 31) {
            Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
            launcher.putExtra("LOCATE_GATEWAY", true);
            startActivity(launcher);
            finish();
        }
    }

    /**
     * Second step of turning the PIN off, run after request 9 succeeds. It stores an empty admin
     * password under request 10, whose success clears RequirePIN. The wait dialog from validation
     * is dismissed here only on a false return.
     */
    private void turnPinOff() {
        Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
        StoreAdminPasswordCallback adminPasswordCallback = new StoreAdminPasswordCallback(this, 10, this);
        boolean result = mGateway.Kernel().StoreAdminPassword(adminPasswordCallback, "");
        if (!result) {
            dismissWaitDialog();
            Toast.makeText(this, getResources().getString(R.string.store_password_error), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

    }

    @Override
    public void onSuccess(int requestCode) {
        // Requests 8 and 12 turn RequirePIN on and finish with RESULT_OK. Request 9 chains to
        // turnPinOff with the wait dialog still up. Request 10 turns RequirePIN off and finishes,
        // 11 moves on to new-PIN entry, and 13 finishes. Any other code does nothing.
        if (requestCode == 8) {
            dismissWaitDialog();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pin_change_successfully), Toast.LENGTH_SHORT).show();
            mGatewayPreference.setRequirePIN(true);
            finishWithCredential();
        } else if (requestCode == 9) {
            turnPinOff();
        } else if (requestCode == 10) {
            GatewayPreferences.getInstance(getApplicationContext()).setRequirePIN(false);
            dismissWaitDialog();
            finishWithCredential();
        } else if (requestCode == 11) {
            dismissWaitDialog();
            reEnterPasscode(passCode1, launchMode);

        } else if (requestCode == 12) {
            dismissWaitDialog();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pin_change_successfully), Toast.LENGTH_SHORT).show();
            GatewayPreferences.getInstance(getApplicationContext()).setRequirePIN(true);
            finishWithCredential();
        } else if (requestCode == 13) {
            dismissWaitDialog();
            finishWithCredential();
        }
    }

    @Override
    public void onFailure(int mRequestCode, int responseCode) {
        dismissWaitDialog();
        // Response 204 from any request leads to a gateway reachability check before the request
        // code is looked at.
        if (responseCode == 204) {
            checkGatewayReachability();
        } else if (mRequestCode == 9) {
            if (counter == 2) {
                counter = 0;
                toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_pin_toast_password_validation_failed), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.clearText();
                this.finish();
                Intent i = new Intent(this, ChangePin.class);
                i.putExtra("LAUNCH_MODE", LAUNCH_MODE_CHANGE_PIN);
                startActivity(i);
            } else {
                toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.str_pin_toast_mismatch),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.clearText();
            }
        } else if (mRequestCode == 8 && responseCode == 201) {
            toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_pin_toast_password_set_changed_from_other_device), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.clearText();
            GatewayPreferences.getInstance(getApplicationContext()).setRequirePIN(true);
            this.finish();
        } else if (mRequestCode == 12 && responseCode == 202) {
            toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_pin_toast_password_validation_failed), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.clearText();
            this.finish();
            Intent i = new Intent(this, ChangePin.class);
            i.putExtra("LAUNCH_MODE", LAUNCH_MODE_CHANGE_PIN);
            startActivity(i);
        } else if (mRequestCode == 11 || mRequestCode == 13) {
            dismissWaitDialog();
            toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.str_pin_toast_mismatch),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.clearText();
        } else if (mRequestCode == 10) {
            dismissWaitDialog();
        }
    }
}
