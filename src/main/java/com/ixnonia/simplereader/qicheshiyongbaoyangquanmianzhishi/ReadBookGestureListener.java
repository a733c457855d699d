/*
 * Maps taps on the reading screen to actions. A double tap toggles the text view's autoScrolling
 * flag, sends handler message 1 or 3 and shows a toast. A confirmed single tap above half of
 * screenHeight scrolls a page up, and any other single tap scrolls a page down.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReadBookGestureListener implements GestureDetector.OnDoubleTapListener {
	private ReadBookActivity activity;

	ReadBookGestureListener(ReadBookActivity activity){
		this.activity = activity;
	}
	
	public boolean onDoubleTap(MotionEvent event) {
		activity.textView.autoScrolling = !activity.textView.autoScrolling;
		// The flag is flipped before this check, so message 1 goes out when scrolling has just
		// been turned on.
		if(activity.textView.autoScrolling){
			activity.textView.scrollHandler.sendEmptyMessage(1);
        }else{
        	activity.textView.scrollHandler.sendEmptyMessage(3);
        }
		
		Log.d("gesture","double");
		if(activity.textView.autoScrolling){
	        activity.showToast("开始滚屏");
		}else{
			activity.showToast("停止滚屏");
		}
		
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
    	Log.d("gesture","x"+event.getX()+"y"+event.getY());
    	if(event.getY()<activity.screenHeight/2){
    		//向上滚一屏
    		activity.scrollPageUp();
    	}else{
    		//向下滚一屏
    		activity.scrollPageDown();
    	}
        return true;
    }
}
