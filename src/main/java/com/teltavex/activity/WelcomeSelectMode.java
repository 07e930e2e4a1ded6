/*
 * Welcome screen whose launch button starts ChillLoading as the root of a new task, with the
 * existing back stack cleared.
 */
package com.teltavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltavex.R;

/**
 * Basic Welcome activity
 */
public final class WelcomeSelectMode extends ChillBaseActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_select_mode);
    }

    public void btnLaunchAppAction (View v){
        Intent intent = new Intent(this, ChillLoading.class);
        // CLEAR_TASK with NEW_TASK removes this screen from the stack, so Back from ChillLoading
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void btnTestApiAction (View v){
    }

    @Override
    public void onPositiveClick(int actionId) {

    }

    @Override
    public void onNegativeClick(int actionId) {

    }
}
