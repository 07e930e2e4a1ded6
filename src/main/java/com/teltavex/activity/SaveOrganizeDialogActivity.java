package com.teltavex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltavex.R;

/**
 * Dialog asking whether to save the organised favourites. Save returns RESULT_OK; Discard, Back
 * or a touch outside returns RESULT_CANCELED. It stores nothing itself: the caller acts on the
 * result.
 */
public final class SaveOrganizeDialogActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_organize_dialog);
		setResult(RESULT_CANCELED);
		findViewById(R.id.btn_organize_save).setOnClickListener(this);
		findViewById(R.id.btn_organize_discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_organize_save:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_organize_discard:
			finish();
			break;
		default:
			break;
		}
	}
}
