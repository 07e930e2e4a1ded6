/*
 * Shows the help screen: a tab strip of five help topics above a WebView that loads the page for
 * the selected topic. onCreate picks the starting tab index from saved state or the arguments,
 * both under the key "tab_index", and builds the topic list from two string arrays. onCreateView
 * reads that list to fill the strip and load the first page, so onCreate must have run first. Each
 * tab tap comes back through pageSelected, which loads that topic's URL and bolds its title.
 * onSaveInstanceState stores the tab layout's previousSelectedPos under the same key, so a
 * recreated fragment reopens on it.
 */
package com.teltavex.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teltavex.R;
import com.teltavex.interfaces.MyWebViewClient;
import com.teltavex.parser.Page;
import com.teltavex.widget.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment implements View.OnClickListener, CustomTabLayout.OnPageChangeListener {

    public static final String TAG = HelpFragment.class.getSimpleName();

    private View rootView;
    private List<HelpTabItems> mHelpTabItemsList;
    /**
     * -1 means no tab was asked for; onCreateView then falls back to index 0.
     */
    private int mTabPosition = -1;
    private CustomTabLayout mCustomTabLayout;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        // Saved state takes priority over the arguments, so after recreation the stored tab wins
        // over the one the fragment was opened with.
        if (savedData != null) {
            mTabPosition = savedData.getInt("tab_index");
        } else {
            mTabPosition = getArguments().getInt("tab_index", -1);
        }
        // Fills mHelpTabItemsList here rather than in onCreateView because onCreateView reads the
        // list straight away.
        populateHelpItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.help_layout, container, false);
        mCustomTabLayout = (CustomTabLayout) rootView.findViewById(R.id.pages_list);
        // Registering this fragment sends tab selections to pageSelected.
        mCustomTabLayout.setOnPageSelectedListener(this);
        mCustomTabLayout.populateHelpTabStrip(mHelpTabItemsList);
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        final WebSettings webSettings = mWebView.getSettings();
        // The client receives this fragment. JavaScript is turned on for the pages loaded into
        // this WebView.
        mWebView.setWebViewClient(new MyWebViewClient(this));
        webSettings.setJavaScriptEnabled(true);

        // The title to bold and the page to load use the same fallback. With mTabPosition -1, tab
        // 0 is bolded and the first URL loads; with 3, the fourth topic's title is bolded and its
        // URL loads.
        mCustomTabLayout.setHelpTabTitleBold(mTabPosition == -1 ? 0 : mTabPosition);
        mWebView.loadUrl(mHelpTabItemsList.get(mTabPosition != -1 ? mTabPosition : 0).getUrl());
        return rootView;
    }

    /**
     * Pairs entries 0 to 4 of the title array with the same entries of the URL array, each with a
     * grey and a non-grey icon. Both arrays therefore need at least five items, or the indexing
     * throws ArrayIndexOutOfBoundsException. List order sets the tab order and the index used by
     * pageSelected.
     */
    private void populateHelpItems() {
        String[] help_title_array = getResources().getStringArray(R.array.help_item_array);
        String[] help_url_array = getResources().getStringArray(R.array.help_url_array);
        mHelpTabItemsList = new ArrayList<HelpTabItems>();
        mHelpTabItemsList.add(new HelpTabItems(help_title_array[0],
                R.drawable.help_favorites_grey, R.drawable.help_favorites, help_url_array[0]));
        mHelpTabItemsList.add(new HelpTabItems(help_title_array[1],
                R.drawable.help_locate_grey, R.drawable.help_locate, help_url_array[1]));
        mHelpTabItemsList.add(new HelpTabItems(help_title_array[2],
                R.drawable.help_virtual_switch_grey, R.drawable.help_virtual_switch,
                help_url_array[2]));
        mHelpTabItemsList.add(new HelpTabItems(help_title_array[3],
                R.drawable.help_all_switches_grey, R.drawable.help_all_switches, help_url_array[3]));
        mHelpTabItemsList.add(new HelpTabItems(help_title_array[4],
                R.drawable.help_settings_grey, R.drawable.help_settings, help_url_array[4]));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.str_menu_help);
    }

    @Override
    public void onPositiveClick(int actionId) {

    }

    @Override
    public void onNegativeClick(int actionId) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Holds one topic. The constructor calls above pass the grey drawable as imgResID and the
     * coloured one as selImgResID.
     */
    public static class HelpTabItems {

        private String url;
        private String helpTitle;
        private int imgResID;
        private int selImgResID;

        public HelpTabItems(String header, int imgResID, int selImgResID, String url) {
            this.url = url;
            this.helpTitle = header;
            this.imgResID = imgResID;
            this.selImgResID = selImgResID;
        }

        public String getUrl() {
            return url;
        }

        public String getHeaderName() {
            return helpTitle;
        }

        public int getImgResID() {
            return imgResID;
        }

        public int getSelImgResID() {
            return selImgResID;
        }
    }

    /**
     * pageIndex is taken as an index into mHelpTabItemsList; pagesData is not used.
     */
    @Override
    public void pageSelected(List<Page> pagesData, int pageIndex) {
        mWebView.loadUrl(mHelpTabItemsList.get(pageIndex).getUrl());
        mCustomTabLayout.setHelpTabTitleBold(pageIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreate reads this back on recreation.
        savedInstanceState.putInt("tab_index", mCustomTabLayout.previousSelectedPos);
    }
}
