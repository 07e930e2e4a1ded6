/*
 * Shows the scene library screen. onCreateView inflates the base layout. onViewCreated inflates a
 * separate info layout, sets its header and description from the zone library strings, adds it to
 * llInfoPanel, and wires its start button. The button replaces the content frame with a new
 * SceneSelectionLightFragment. The toolbar title is the fixed TITLE text, and the dialog and back
 * callbacks do nothing.
 */
package com.teltavex.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltavex.R;

public class SceneFragment extends BaseFragment {

    public static final String TITLE = "Create a scene";
    public static final String TAG = SceneFragment.class.getSimpleName();

    private View rootView;
    private LinearLayout infoPanel;
    private ScrollView bottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scene_library, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    	// The info layout is inflated with no parent, so it stays detached until addView and gets
    	// no layout params from a parent. That is why explicit MATCH_PARENT params are built
    	// below.
    	infoPanel=(LinearLayout)view.findViewById(R.id.llInfoPanel);
    	bottomView = (ScrollView)((LayoutInflater) 
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.zone_info_bottom_layout, null);
        
        // add header text
        TextView headerText = (TextView)bottomView.findViewById(R.id.tvInfoMsg1);
        TextView descriptionText = (TextView)bottomView.findViewById(R.id.tvInfoMsg2);
        headerText.setText(R.string.zone_library_title);
        descriptionText.setText(R.string.zone_library_description);        
        
        // Fills llInfoPanel in both directions.
        LinearLayout.LayoutParams lParm=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        infoPanel.addView(bottomView, lParm);
        
        Button mStartButton=(Button)bottomView.findViewById(R.id.btnStart);
        // Each tap creates a new SceneSelectionLightFragment and replaces the content frame with
        // it, tagged with SceneSelectionLightFragment.TAG. commitAllowingStateLoss lets the commit
        // go ahead even after the activity has saved its state.
        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SceneSelectionLightFragment fragment = new SceneSelectionLightFragment();
                String FRAGMENT_TAG = SceneSelectionLightFragment.TAG;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction()
                        .replace(com.teltavex.R.id.content_frame, fragment, FRAGMENT_TAG);
                transaction.commitAllowingStateLoss();

            }
        });
    }


    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected String getToolbarTitle() {
        // Returns the constant text rather than a string resource.
        return TITLE;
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

}
