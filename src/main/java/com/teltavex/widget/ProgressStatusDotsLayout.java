/*
 * Shows a horizontal row of no_of_dots dot images inside a vertical container. setProgress maps a
 * numeric status to how many dots are white and whether one dot blinks. startScan runs a
 * background thread that lights the dots one by one and starts over after the last dot. That
 * thread never touches views directly; it posts each change to a Handler. The scan reads the row
 * held in the firstRowLayout field, which only addDots assigns.
 */
package com.teltavex.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltavex.R;

public class ProgressStatusDotsLayout extends LinearLayout {
    
    /**
     * layout is the vertical container that the rebuild methods clear and refill. firstRowLayout
     * is the row from the last addDots call; setProgress builds its own local row and leaves this
     * field unchanged.
     */
    LinearLayout layout, firstRowLayout;
    ScanThread mScanThread;
    Context mContext;
    
    public ProgressStatusDotsLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public ProgressStatusDotsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }
    
    public ProgressStatusDotsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        
        layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        // The container is added once here, and the initial grey row is built straight after, so
        // ScanThread always finds a row in the field.
        addView(layout, android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        
        addDots();
    }
    
    /**
     * Rebuilds an all-grey row as image resources. ScanThread later replaces those same image
     * resources, whereas setProgress draws its dots as backgrounds.
     */
    public void addDots() {
        
        layout.removeAllViews();
        
        firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    
        for (int i = 0; i < getResources().getInteger(R.integer.no_of_dots); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.ic_dot_image_grey);
            firstRowLayout.addView(imageView);
        }
            
        layout.addView(firstRowLayout);
    }
    
    public void stopScan() {
        // A count of -1 fails the run loop's next i <= totalDotCount test. The sweep step in
        // progress still finishes and the lit dots stay white, because the inner loop does not
        // read the count.
        if (mScanThread != null && mScanThread.isAlive()) {
            mScanThread.setTotalDotCount(-1);
        }
    }
    
    public void startScan() {
        // Keeps at most one live scan thread. The new Handler binds to the caller's Looper, so
        // this must be called from the UI thread for the posted updates to reach the views.
        if (mScanThread == null || !mScanThread.isAlive()) {
            mScanThread = new ScanThread(new Handler());
            mScanThread.start();
        }
    }
    
    public void setProgress(int currentStatus) {
        layout.removeAllViews();
        LinearLayout firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Status 4 resets every dot to grey with nothing blinking.
        if (currentStatus == 4) {
            for (int i = 0; i < getResources().getInteger(R.integer.no_of_dots); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.ic_dot_image_grey);
                firstRowLayout.addView(imageView);
            }
            layout.addView(firstRowLayout);
        } else {            
            int currentProgress;
            boolean inPorgress = true;
            
            // With no_of_dots = 15, status 9 and 10 give 3, status 2 gives 5, status 11 gives 10,
            // and status 3 or any other value gives 15. Integer division rounds down.
            if (currentStatus == 9) {
                currentProgress = getResources().getInteger(R.integer.no_of_dots)/5 ;
            } else if (currentStatus == 10) {
                currentProgress = getResources().getInteger(R.integer.no_of_dots)/5 ;
                inPorgress = false;
            } else if (currentStatus == 2) {
                currentProgress = getResources().getInteger(R.integer.no_of_dots)/3 ;
            } else if (currentStatus == 11) {
                currentProgress = getResources().getInteger(R.integer.no_of_dots)*2/3;
            } else if (currentStatus == 3){
                currentProgress = getResources().getInteger(R.integer.no_of_dots);
                inPorgress = false;
            } else {
                // Any other status shows the full row with the last position blinking.
                currentProgress = getResources().getInteger(R.integer.no_of_dots);
            }
            
            /*
             * While in progress, the dot at the current position blinks.
             * Otherwise all dots up to the current position are shown in white.
             */
            
            if (inPorgress == true) {
                // In progress: indices below currentProgress are white, the one at currentProgress
                // blinks, and the rest are grey. With 15 dots and status 9, dots 0 to 2 are white
                // and dot 3 blinks. When currentProgress equals the dot count, every index is
                // below it, so all dots are white and none blinks.
                for (int i = 0; i < getResources().getInteger(R.integer.no_of_dots); i++) {
                    ImageView imageView = new ImageView(getContext());
                    
                    if (i <= currentProgress-1) {
                        imageView.setBackgroundResource(R.drawable.ic_dot_image_white);
                    } else if (i >= currentProgress+1) {
                        imageView.setBackgroundResource(R.drawable.ic_dot_image_grey);
                    } else {
                        imageView.setBackgroundResource(R.drawable.dot_glow_blink);
                        // dot_glow_blink must be an animation-list drawable, or this cast throws
                        // ClassCastException. The animation has to be started explicitly.
                        AnimationDrawable blink = (AnimationDrawable) imageView.getBackground();
                        blink.start();
                    }
                        
                    firstRowLayout.addView(imageView);
                }
            } else {
                for (int i = 0; i < getResources().getInteger(R.integer.no_of_dots); i++) {
                    ImageView imageView = new ImageView(getContext());
                    
                    // Not in progress: the test i <= currentProgress lights currentProgress + 1
                    // dots, capped at the row length. With 15 dots, status 10 lights dots 0 to 3
                    // and status 3 lights all 15.
                    if (i <= currentProgress) {
                        imageView.setBackgroundResource(R.drawable.ic_dot_image_white);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_dot_image_grey);
                    }
                    firstRowLayout.addView(imageView);
                }
            }
            
            layout.addView(firstRowLayout);

        }
    }
    
    /**
     * A scan worker that only reads the field row and hands every view change to mHandler.
     */
    class ScanThread extends Thread {
        
        /*
         * Number of dots to scan. Setting it to -1 ends the scan.
         */
        int totalDotCount = firstRowLayout.getChildCount();
        final Handler mHandler;
        
        final int dotGrayBitmap = R.drawable.ic_dot_image_grey;
        final int dotGlowBitmap = R.drawable.ic_dot_image_white;
        
        public ScanThread(Handler handler) {
            mHandler = handler;
        }
        
        public void setTotalDotCount(int totalDotCount) {
            this.totalDotCount = totalDotCount;
        }

        /**
         * Trace with 3 dots: i = 0 lights dot 0; i = 1 lights dot 1; i = 2 lights dot 2. At i = 3
         * all dots are posted grey and both i and temp are reset to 0. The loop's i++ then makes i
         * = 1, so the next step lights dots 0 and 1 back to back, with no pause after the reset.
         */
        @Override
        public void run() {
            /*
             * Lights the dots one by one. After the last dot all dots are reset to grey
             * and the scan starts over, until totalDotCount is set to -1.
             */
            
            int i = 0, temp = 0;
            for (i = 0; i <= totalDotCount; i++) {
                
                if (i == totalDotCount) {
                    
                    // i is set to 0 here and then incremented by the outer loop, so every pass
                    // after the first begins at i = 1.
                    for (temp = 0, i = 0; temp < totalDotCount; temp++) {
                        final ImageView v = (ImageView) firstRowLayout.getChildAt(temp);
                        mHandler.post(new Runnable() {
                            public void run() {
                                v.setImageResource(dotGrayBitmap);
                            }
                        });
                    }
                    temp = 0;
                } else {
                    // temp carries over from the previous step, so normally only the newly reached
                    // dot is posted.
                    for (; temp <= i; temp++) {
                        final ImageView v = (ImageView) firstRowLayout.getChildAt(temp);
                        mHandler.post(new Runnable() {
                            public void run() {
                                v.setImageResource(dotGlowBitmap);
                            }
                        });    
                        
                        // Each lit dot costs 100 ms, plus another 100 ms at the end of each step.
                        // An interrupt is only printed: it does not stop the thread.
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }    
                        
                    }
                    
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
