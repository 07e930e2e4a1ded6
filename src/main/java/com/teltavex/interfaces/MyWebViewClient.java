/*
 * Intercepts links in the help web view. goto: links switch the hosting activity's section and
 * help: links switch the help page, each returning true so the WebView does not load them. Any
 * other URL returns false and loads normally.
 */
package com.teltavex.interfaces;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.HelpFragment;

public class MyWebViewClient extends WebViewClient {

	private HelpFragment mHelpFragment;
	private Context mContext;
	
		public MyWebViewClient(HelpFragment helpFragment)
		 {
			mHelpFragment=helpFragment;
			// Read only once here, so the fragment must already be attached; every goto: case
			// casts it to ChillControlHome.
			mContext = mHelpFragment.getActivity();
		 }

	 
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 
		// Favourites, locate and virtual map to 0, 1 and 2 in both families. All switches and
		// settings are 4 and 5 for selectItem but 3 and 4 for pageSelected.
		switch(url)
		{
		case "goto:favourites":
				((ChillControlHome)mContext).selectItem(0, true);
				return true;
			 
		case "goto:virtual":
				((ChillControlHome)mContext).selectItem(2, true);
				return true;
				
		case "goto:locate":
			((ChillControlHome)mContext).selectItem(1, true);
			return true;
		case "goto:allswitches":
			((ChillControlHome)mContext).selectItem(4, true);
			return true;
		case "goto:settings":
			((ChillControlHome)mContext).selectItem(5, true);
			return true;
			
		
		case "help:favourites":
			mHelpFragment.pageSelected(null, 0);
			return true;
			 
		case "help:virtual":
			mHelpFragment.pageSelected(null, 2);
			return true;
			
		case "help:allswitches":
			mHelpFragment.pageSelected(null, 3);
			return true;
		case "help:locate":
			mHelpFragment.pageSelected(null, 1);
			return true;
			
		case "help:settings":
			mHelpFragment.pageSelected(null, 4);
			return true;
			
		
		}

	   return false;
	}
}
