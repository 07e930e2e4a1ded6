/*
 * Creates a new page from a typed name, a chosen icon and a chosen background. The existing page
 * list is loaded once in onCreate and used to reject names that match an existing page, ignoring
 * case. An accepted name becomes a Page in getNewPage, and saveNewPage writes it and closes the
 * screen. Icon and background are picked in separate grid screens started for a result;
 * onActivityResult stores the returned index and refreshes the matching preview. A TextWatcher
 * keeps mPageName in step with the text field, and the set-as button copies the selected icon's
 * name into that field.
 */
package com.teltavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

public final class PageCreationDialogActivity extends Activity implements View.OnClickListener
{
    public static final String TAG = PageCreationDialogActivity.class.getSimpleName();

    /**
     * mPageName mirrors this field through the TextWatcher and is the value that gets validated
     * and saved.
     */
    private EditText mETPageName;
    private String mPageName;

    private LinearLayout createPageButton;
    private LinearLayout cancelButtonContainer;

    private ImageView pageIcon;
    private ImageView bgImageThumb;
    private ImageView ivSetAsIcon;

    private TextView pageIconName;

    private RelativeLayout pageIconContainer;
    private RelativeLayout bgImageContainer;

    private static final int PAGE_ICON_REQUEST = 1;
    private static final int PAGE_BG_ICON_REQUEST = 2;

    /**
     * Indexes into ChillIconClass.pagesIcon and the background thumbnails. Both are 0 until a grid
     * returns a choice.
     */
    private int mPageIconId = 0;
    private int mPageBackgroundId = 0;

    /**
     * Pages already stored, read once at start-up and used only for the duplicate-name check.
     */
    List<Page> mPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_page_creation_new);

        mPageList = PagesDataWrapper.from(this);

        createPageButton = (LinearLayout) findViewById(R.id.create_page);
        cancelButtonContainer = (LinearLayout) findViewById(R.id.cancel_container);

        pageIcon = (ImageView) findViewById(R.id.pageIcon);
        pageIconName = (TextView) findViewById(R.id.page_icon_name);
        bgImageThumb = (ImageView) findViewById(R.id.bgImageThumb);
        ivSetAsIcon = (ImageView) findViewById(R.id.set_as);

        pageIconContainer = (RelativeLayout) findViewById(R.id.rl_page_icon_container);
        bgImageContainer = (RelativeLayout) findViewById(R.id.rl_page_bg_container);

        // Shows entry 0, which matches the starting value of mPageIconId.
        pageIcon.setImageResource(ChillIconClass.pagesIcon.get(0).
                               mSelectedPageDialogIcon);

        createPageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Names that are null or only whitespace are refused with a message. Accepted
                // names are compared and saved untrimmed.
                if (mPageName != null && !mPageName.trim().isEmpty())
                {
                    if (mPageList != null && mPageList.size() > 0)
                    {
                        boolean isDuplicate = false;
                        for (int i = 0; i < mPageList.size(); i++)
                        {
                            String pageName = mPageList.get(i).name;
                            // The comparison ignores case. For example, with an existing page
                            // "Home", typing "HOME" is rejected as a duplicate.
                            if (pageName.equalsIgnoreCase(mPageName))
                            {
                                isDuplicate = true;
                                break;
                            }
                        }
                        if (isDuplicate)
                        {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.str_duplicate_page_not_valid), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            saveNewPage();
                        }
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                                   getString(R.string.str_input_valid_page_name), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mETPageName = (EditText)findViewById(R.id.et_page_name);
        // Plain text input with the visible-password variation and capitalisation of each word.
        mETPageName.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mETPageName.clearFocus();
        mETPageName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // The set-as button is visible only while the name field has focus.
                if(b)
                    ivSetAsIcon.setVisibility(View.VISIBLE);
                else
                    ivSetAsIcon.setVisibility(View.GONE);
            }
        });

        mETPageName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Updated on every edit, including the setText done by the set-as handler.
                mPageName = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivSetAsIcon.setOnClickListener(this);
        pageIconContainer.setOnClickListener(this);
        bgImageContainer.setOnClickListener(this);
        cancelButtonContainer.setOnClickListener(this);
    }

    private void saveNewPage()
    {
        // A failed write shows a message, but the screen closes in both cases.
        boolean writeStatus = PagesDataWrapper.writeNewPage(this, getNewPage());
        if (!writeStatus)
        {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.str_duplicate_page_unable_save), Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    private Page getNewPage()
    {
        Page page = new Page();
        page.name = mPageName;
        // New pages can be deleted and start selected. The background index is kept as text, so
        // index 3 is stored as "3".
        page.can_delete = true;
        page.is_selected = true;
        page.bg_image_location = String.valueOf(mPageBackgroundId);
        page.icon_id = mPageIconId;

        return page;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.set_as:
                // Copies the selected icon's name into the field and puts the cursor at the end.
                mETPageName.setText(pageIconName.getText());
                mETPageName.setSelection(mETPageName.getText().length());
                break;
            case R.id.rl_page_icon_container:
                Intent intent = new Intent(this, SelectPageTypeGrid.class);
                // The current icon index goes out as CURRENT_ICON, and the choice returns under
                // PAGE_ICON_REQUEST.
                intent.putExtra("CURRENT_ICON", mPageIconId);
                startActivityForResult(intent, PAGE_ICON_REQUEST);
                break;
            case R.id.rl_page_bg_container:
                Intent intent1 = new Intent(this, SelectPageBgTypeGrid.class);
                // The current background index goes out as CURRENT_PAGE_BG, and the choice returns
                // under PAGE_BG_ICON_REQUEST.
                intent1.putExtra("CURRENT_PAGE_BG", mPageBackgroundId);
                startActivityForResult(intent1, PAGE_BG_ICON_REQUEST);
                break;
            case R.id.cancel_container:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK leave both choices unchanged.
        if(requestCode == PAGE_ICON_REQUEST && resultCode == RESULT_OK)
        {
            // A missing SELECTED_ID falls back to index 0.
            mPageIconId = data.getIntExtra("SELECTED_ID", 0);
            updateSwitchIcon();
        }
        else if(requestCode == PAGE_BG_ICON_REQUEST && resultCode == RESULT_OK)
        {
            mPageBackgroundId = data.getIntExtra("SELECTED_ID", 0);
            updateBGSwitchIcon();
        }
    }

    private void updateSwitchIcon()
    {
        // Both the image and the name come from the same pagesIcon entry, so they always match the
        // stored index.
        pageIcon.setImageResource(ChillIconClass.pagesIcon.get(mPageIconId).
                               mSelectedPageDialogIcon);
        pageIconName.setText(ChillIconClass.pagesIcon.get(mPageIconId).mIconName);
    }

    private void updateBGSwitchIcon()
    {
        // The background preview shows the thumbnail for the stored background index.
        bgImageThumb.setImageResource(ChillIconClass.getPageBgThumbResourceId(mPageBackgroundId));
    }
}
