/*
 * A TabHost that slides the outgoing and incoming tab views in a direction set by the tab indexes.
 * addTab keeps its own count of tabs. setCurrentTab uses that count to treat a jump from the last
 * tab to the first as a forward step and a jump from the first to the last as a backward one, like
 * a carousel.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

public class CustomTabHost extends TabHost {

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private int tabCount;

	public CustomTabHost(Context context, AttributeSet attrs){
		super(context,attrs);

		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);

	}

	@Override
	public void addTab( final TabSpec tabSpec ) {

		tabCount++;

		super.addTab(tabSpec);

	}

	@Override
	public void setCurrentTab(int newTab) {

		int currentTab = this.getCurrentTab();

		if (this.getCurrentView() != null) {

	       	// With 4 tabs, going from 3 to 0 slides left like a forward step even though 0 < 3; a
	       	// call for the same index that matches no branch plays nothing.
	       	if (currentTab == tabCount -1 && newTab == 0) {

	            this.getCurrentView().startAnimation(slideLeftOut);

	       	} else if (currentTab == 0 && newTab == tabCount - 1) {

	            this.getCurrentView().startAnimation(slideRightOut);

	       	} else if (newTab > currentTab) {
			
				this.getCurrentView().startAnimation(slideLeftOut);

			} else if (newTab < currentTab) {
			
				this.getCurrentView().startAnimation(slideRightOut);

			}
		}

		// The base switch replaces the current view, so the incoming animations below run on the
		// new tab's view.
		super.setCurrentTab(newTab);

		if (currentTab == tabCount -1 && newTab == 0) {

	            this.getCurrentView().startAnimation(slideLeftIn);

       	} else if (currentTab == 0 && newTab == tabCount - 1) {

	            this.getCurrentView().startAnimation(slideRightIn);

       	} else if (newTab > currentTab) {
		
			this.getCurrentView().startAnimation(slideLeftIn);

		} else if (newTab < currentTab) {
		
			this.getCurrentView().startAnimation(slideRightIn);

        	}

	}

}
