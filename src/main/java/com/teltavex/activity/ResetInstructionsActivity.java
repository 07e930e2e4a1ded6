/*
 * Shows reset instructions and, when the user continues, starts Setup3Info with the incoming
 * extras. The RESET_MODE extra picks the message text, and the toolbar's back arrow finishes the
 * screen.
 */
package com.teltavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltavex.R;

public final class ResetInstructionsActivity extends ChillBaseActivity {

    private Button continueBtn;
    private TextView msg_instruction_tv;
    private Toolbar mToolbar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_instructions);
        continueBtn = (Button) findViewById(R.id.continue_reset);
        msg_instruction_tv = (TextView) findViewById(R.id.msg_reset_instruction_tv);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The code allows findViewById to return null here, so the title and back arrow are set
        // only when a toolbar is found.
        if (mToolbar != null) {
            mToolbar.setTitle(getString(R.string.reset_instruction_header));
            mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow_violet));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(
                        ResetInstructionsActivity.this, Setup3Info.class);
                // All extras, RESET_MODE included, are copied so Setup3Info receives the same
                // request; this screen does not finish, so it stays on the back stack.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });

        // Mode 1 selects the admin password text; any other value, and a missing extra that reads
        // as -1, selects the Clipsal hub text.
        if (getIntent().getIntExtra("RESET_MODE", -1) == 1) {
            msg_instruction_tv
                    .setText(getResources()
                            .getString(
                                    R.string.str_msg_reset_admin_password_instruction));
        } else {
            msg_instruction_tv
                    .setText(getResources()
                            .getString(
                                    R.string.str_msg_reset_clipsal_hub_instruction));
        }
    }

    /**
     * Dialog choices take no action on this screen.
     */
    @Override
    public void onPositiveClick(final int actionId) {
    }

    @Override
    public void onNegativeClick(final int actionId) {
    }

}
