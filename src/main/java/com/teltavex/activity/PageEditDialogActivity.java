/*
 * Lets the user rename a page, pick its icon and background, or delete it. onCreate loads the page
 * list from PagesDataWrapper, finds the page whose id equals the PAGE_ID extra, and fills the name
 * field and both previews from it. Icon and background choices come back from picker activities
 * through onActivityResult and are held in fields until Done. Done checks the trimmed name for
 * emptiness and case-insensitive duplicates among the other pages, then writes name, icon and
 * background back with updatePage. Delete goes through a confirmation dialog that calls deletePage
 * and returns PAGE_DELETED.
 */
package com.teltavex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.Page;
import com.teltavex.parser.PagesDataWrapper;

import java.util.List;

/**
 * Activity class to show page edit dialog
 */
public final class PageEditDialogActivity extends Activity implements
		View.OnClickListener {

	public static final String TAG = PageEditDialogActivity.class
			.getSimpleName();
	EditText pageNameET;
	LinearLayout editDoneBtn;
	LinearLayout cancelPageContainer;
	LinearLayout deletePageBtn;
	LinearLayout deletePageContainer;
	ImageView pageIcon;
	TextView pageIconName;
	/**
	 * Pending icon choice, used as an index into ChillIconClass.pagesIcon; it stays 0 when no page
	 * matches, so the preview shows entry 0.
	 */
	private int mPageIconId = 0;
	/**
	 * Background id held as an int although the page stores it as a string; it stays 0 when
	 * parsing fails or no page matches.
	 */
	private int mPageBgId = 0;
	/**
	 * Position of the edited page in mPages; the duplicate-name check skips it and deletePage
	 * receives it.
	 */
	private int currentPagePos;
	List<Page> mPages;
	Page mCurrentPage;
	RelativeLayout iconContainer;
	RelativeLayout bgContainer;
	/**
	 * Mirrors the name field through the TextWatcher, so Done reads the latest typed text rather
	 * than querying the view.
	 */
	public String mPageName;
	ImageView bgImageIcon;
	public static final int PAGE_ICON_REQUEST = 1;
	private static final int PAGE_BG_ICON_REQUEST = 2;
	ImageView ivSetAsIcon;
	Intent resultIntent;
	private Long mPageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_page_edit_new);
		if (getIntent().getExtras() != null) {
			// Without any extras mPageId stays null and no page matches below; with extras but no
			// PAGE_ID it becomes 0.
			mPageId = getIntent().getLongExtra("PAGE_ID", 0);
		}

		mPages = PagesDataWrapper.from(this);
		if (mPages != null) {
			for (int g = 0; g < mPages.size(); g++) {
				// The loop keeps running after a match, so if several pages share the id the last
				// one wins.
				if (mPages.get(g).id.equals(mPageId)) {

					currentPagePos = g;
					mCurrentPage = mPages.get(g);
					mPageIconId = mCurrentPage.icon_id;
					// A non-numeric or null location only prints the stack trace and leaves
					// mPageBgId at 0.
					try {
						mPageBgId = Integer
								.parseInt(mCurrentPage.bg_image_location);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		}

		pageNameET = (EditText) findViewById(R.id.et_page_name);
		editDoneBtn = (LinearLayout) findViewById(R.id.edit_done_button_layout);

		deletePageBtn = (LinearLayout) findViewById(R.id.edit_delete_button_layout);

		cancelPageContainer = (LinearLayout) findViewById(R.id.cancel_container);
		deletePageContainer = (LinearLayout) findViewById(R.id.delete_page_container);
		bgContainer = (RelativeLayout) findViewById(R.id.rl_bg_image_container);
		iconContainer = (RelativeLayout) findViewById(R.id.rl_page_icon);

		pageNameET.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
				| InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pageNameET.clearFocus();
		// Shows the set-as button only while the name field has focus and hides it otherwise.
		pageNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus == true) {
					ivSetAsIcon.setVisibility(View.VISIBLE);
				} else {
					ivSetAsIcon.setVisibility(View.GONE);
				}

			}
		});
		pageNameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				mPageName = s.toString();
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});

		pageIcon = (ImageView) findViewById(R.id.pageIcon);
		bgImageIcon = (ImageView) findViewById(R.id.bgImageThumb);
		pageIconName = (TextView) findViewById(R.id.page_icon_name);
		pageIcon.setImageResource(ChillIconClass.pagesIcon.get(mPageIconId).mSelectedPageDialogIcon);
		pageIconName.setText(ChillIconClass.pagesIcon.get(mPageIconId).mIconName);
		bgImageIcon.setImageResource(ChillIconClass
				.getPageBgThumbResourceId(mPageBgId));
		ivSetAsIcon = (ImageView) findViewById(R.id.set_as);
		ivSetAsIcon.setOnClickListener(this);
		iconContainer.setOnClickListener(this);
		bgContainer.setOnClickListener(this);
		cancelPageContainer.setOnClickListener(this);
		if (mCurrentPage != null) {

			// setText fires the watcher registered above, so mPageName holds the stored name even
			// if the user never types; the cursor is then moved to the end.
			pageNameET.setText(mCurrentPage.name);
			pageNameET.setSelection(mCurrentPage.name.length());
		}

		editDoneBtn.setOnClickListener(this);

		// The delete container is shown and wired only for pages whose can_delete flag is true.
		if (mCurrentPage != null) {
			if (mCurrentPage.can_delete == true) {
				deletePageContainer.setVisibility(View.VISIBLE);
				deletePageBtn.setOnClickListener(this);

			}

		}

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.set_as:
			// Copies the displayed icon name into the name field, for example naming the page
			// after its chosen icon.
			pageNameET.setText(pageIconName.getText());
			pageNameET.setSelection(pageNameET.getText().length());
			break;
		case R.id.cancel_container:
			finish();
			break;
		case R.id.rl_page_icon:
			Intent openImageIntent = new Intent(PageEditDialogActivity.this, SelectPageTypeGrid.class);
			// Passes the current unsaved icon choice, like the background picker below.
			openImageIntent.putExtra("CURRENT_ICON", mPageIconId);
			startActivityForResult(openImageIntent, PAGE_ICON_REQUEST);
			break;
		case R.id.rl_bg_image_container:
			Intent openSelectPageBgIntent = new Intent(PageEditDialogActivity.this, SelectPageBgTypeGrid.class);
			openSelectPageBgIntent.putExtra("CURRENT_PAGE_BG", mPageBgId);
			startActivityForResult(openSelectPageBgIntent, PAGE_BG_ICON_REQUEST);
			break;
		case R.id.edit_done_button_layout:

			// When no page matched the id, Done just closes without saving anything.
			if (mCurrentPage == null) {
				finish();
				break;
			}

			// Trimming means "  Kitchen " is saved as "Kitchen", and a name made only of spaces
			// counts as empty.
			String modifiedPageName = mPageName.trim();

			if (TextUtils.isEmpty(modifiedPageName)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.str_input_valid_page_name), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			// Compares case-insensitively but skips the page's own position, so retyping "Kitchen"
			// as "kitchen" is allowed, while "KITCHEN" is refused if another page is named
			// "Kitchen". Return keeps the dialog open.
			for (int g = 0; g < mPages.size(); g++) {
				if (g != currentPagePos) {
					Page page = mPages.get(g);

					if (page.name.equalsIgnoreCase(modifiedPageName)) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.str_duplicate_page_not_valid),
										Toast.LENGTH_SHORT).show();
							}
						});

						return;
					}

				}

			}

			// Writes the pending choices; the background id is stored as a decimal string, for
			// example 3 becomes "3", which the parseInt in onCreate reads back.
			mCurrentPage.name = modifiedPageName;
			mCurrentPage.icon_id = mPageIconId;
			mCurrentPage.bg_image_location = "" + mPageBgId;
			// Done finishes without setResult, so the caller receives RESULT_CANCELED and no
			// PAGE_DELETED extra.
			PagesDataWrapper.updatePage(this, mCurrentPage);
			finish();
			break;
		case R.id.edit_delete_button_layout:
			showDilaog();

			break;

		default:
			break;
		}

	}

	private void showDilaog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getResources().getString(R.string.str_page_delete_dialog))
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {

								if (mCurrentPage != null) {
									// Passes both the list position and the page id to the
									// deletion call.
									PagesDataWrapper.deletePage(
											PageEditDialogActivity.this,
											currentPagePos, mPageId);
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.str_duplicate_page_unable_delete),
											Toast.LENGTH_SHORT).show();
								}

								// The caller learns about a deletion through RESULT_OK with the
								// PAGE_DELETED extra set to true.
								resultIntent = new Intent();
								resultIntent.putExtra("PAGE_DELETED",
										true);
								setResult(RESULT_OK, resultIntent);
								finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.dismiss();
							}
						}).show();

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RECEIVE DATA VIA INTENT
		if (requestCode == PAGE_ICON_REQUEST && resultCode == RESULT_OK) {
			// Only RESULT_OK updates the choice, so a cancelled picker leaves the pending icon
			// unchanged; a missing SELECTED_ID falls back to 0.
			mPageIconId = data.getIntExtra("SELECTED_ID", 0);
			updateSwitchIcon();
		} else if (requestCode == PAGE_BG_ICON_REQUEST
				&& resultCode == RESULT_OK) {
			mPageBgId = data.getIntExtra("SELECTED_ID", 0);
			updateBGSwitchIcon();
		}

	}

	/**
	 * Reads the image and the name from the same pagesIcon entry, so the preview and the set-as
	 * text stay in step.
	 */
	private void updateSwitchIcon() {
		pageIcon.setImageResource(ChillIconClass.pagesIcon.get(mPageIconId).mSelectedPageDialogIcon);
		pageIconName.setText(ChillIconClass.pagesIcon.get(mPageIconId).mIconName);
	}

	private void updateBGSwitchIcon() {
		bgImageIcon.setImageResource(ChillIconClass.getPageBgThumbResourceId(mPageBgId));
	}

}
