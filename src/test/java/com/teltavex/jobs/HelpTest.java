/*
 * Opens help from the empty favourites page and checks which URL the WebView loads. It then
 * switches tab, confirms that every URL in help_url_array names an asset that opens, and hands a
 * goto: link to the WebView's client to see it lead to All switches. shadowOf(web) supplies the
 * last loaded URL and the installed client, so nothing has to be rendered.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.teltavex.R;
import com.teltavex.fragment.MasterSwitchListFragment;

import org.junit.Test;

import standin.AndroidHost;

/** "Need help?" opens the help on the favourites page; a tab shows another page; a page's link leads there. */
public class HelpTest extends PagesJobTest {
    @Test
    public void needHelpOpensTheFavouritesHelpAndTheTabsAndLinksLead() throws Exception {
        home();
        tap("Need help?");
        host.runUntil(() -> host.top().findViewById(R.id.webview) != null, 5000);
        WebView web = (WebView) host.top().findViewById(R.id.webview);
        assertEquals("file:///android_asset/help/favourites.html", shadowOf(web).getLastLoadedUrl());
        tap("All switches");
        assertEquals("file:///android_asset/help/all_switches.html", shadowOf(web).getLastLoadedUrl());
        for (String url : AndroidHost.app().getResources().getStringArray(R.array.help_url_array)) {
            // Stripping the prefix leaves a path under assets. open throws if that file is absent,
            // which fails the test, and close releases the stream.
            AndroidHost.app().getAssets().open(url.replace("file:///android_asset/", "")).close();
        }
        // A true result means the client took the link over instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "goto:allswitches"));
        // The current screen text is given as the failure message. The check passes once the All
        // switches fragment is found by its tag.
        assertTrue(host.screen(), host.runUntil(() -> host.top().getFragmentManager()
                .findFragmentByTag(MasterSwitchListFragment.TAG) != null, 5000));
    }
}
