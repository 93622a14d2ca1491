package com.app.onefivenine.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Utility Class to control Orientation of the screen, locking or releasing
 */
public class ScreenLockUtility {

    /**
     * Each instance holds one dialog. A second showProgress replaces this reference, so
     * dismissProgress only reaches the latest dialog.
     */
    private Dialog progressDialog = null;
    
    /**
     * Current activity which needs to be Orientation Locked.
     */
    private static Activity currentActivity;
    
    /**
     * protect orientation against user
     *
     */
    public static void lockOrientationSensor(Activity mActivity)
    {
    	// The activity is kept statically until unlockOrientationSensor releases the same
    	// activity.
    	currentActivity = mActivity;
		Configuration config = currentActivity.getResources().getConfiguration();
		// This value is the display rotation (a Surface.ROTATION_* value), not a Configuration
		// orientation.
		int rotation = currentActivity.getWindowManager().getDefaultDisplay().getOrientation();
		// Lock to the orientation the device is currently held in
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			// In portrait, rotation 0 or 270 locks normal portrait. Any other rotation is treated
			// as upside down.
			if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_270) {
				currentActivity.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else {
				currentActivity.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} 
		else if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_0) 
		{
			currentActivity.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		else
		{
			currentActivity.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

    }
    
    /**
     * This does nothing if no activity is locked. Otherwise it hands orientation back to the
     * system and lets go of the activity.
     */
    public static void unlockOrientationSensor(){
    	if(currentActivity != null){
    		currentActivity.setRequestedOrientation(
        			ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    		currentActivity = null;
    	}
    }

    /**
     * Show the Progress Indicator with the default message.
     */
    public void showProgress(Activity mActivity) 
    {
        progressDialog = ProgressIndicatorUtil
                .show(mActivity, "", "Fetching Results...");
        // The dialog is not cancelable, so the back key cannot dismiss it. Only dismissProgress
        // closes it.
        progressDialog.setCancelable(false);
        
        WindowManager.LayoutParams WMLP = progressDialog.getWindow()
        .getAttributes();

        // The window is offset vertically from its default position: y is 320 in portrait and 120
        // in landscape, and x is 0 in both.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WMLP.y = 320;
            WMLP.x = 0;
        } else {
            WMLP.y = 120;
            WMLP.x = 0;
        }

        progressDialog.getWindow().setAttributes(WMLP);
        progressDialog.show();
    }    
    /**
     * Show the Progress Indicator of the msg.
     */
    public void showProgress(Activity mActivity, String msg) {
    	// Any exception is printed and swallowed, so on failure no dialog appears and the caller
    	// is not told.
    	try{
            progressDialog = ProgressIndicatorUtil.show(mActivity, "", msg);
            progressDialog.setCancelable(false);
            
            WindowManager.LayoutParams WMLP = progressDialog.getWindow().getAttributes();
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WMLP.y = 320;
                WMLP.x = 0;
            } else {
                WMLP.y = 120;
                WMLP.x = 0;
            }
            progressDialog.getWindow().setAttributes(WMLP);
            progressDialog.show();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public void dismissProgress() {
    	try{
        	// The null check covers a call made before any showProgress. The isShowing check skips
        	// a dialog that is already closed.
        	if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }    	
        } catch(Exception ex) {
        	ex.printStackTrace();
        } 
    }
}
