/*
 * Sets up the main screen as a tab host whose tabs open Tab1Activity through Tab4Activity; the
 * Tab3Activity tab is added only when offers credentials are present. onCreate builds the tabs in
 * order, starts a resend of failed feedback and, at most once a day, asks UpdateChecker to show an
 * update dialog. Tab tags are numbers that onTabChanged parses, and the offers tab works as a
 * button: choosing it opens the offers screen and jumps back to the first tab. Pause and resume
 * are forwarded to a stats agent, and the ad manager is cleared on destroy.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.admogo.AdMogoManager;
import com.dramenia.resend.FailedFeedbackResender;
import com.ixnonia.update.UpdateChecker;

import java.util.Date;

import net.youmi.android.appoffers.YoumiOffersManager;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	private final String tag = "MainActivity";
	
	private CustomTabHost tabHost;

	/**
	 * Set only once the offers tab has been added, so onTabChanged acts on tag "2" only when that
	 * tab exists.
	 */
	private boolean hasOffers = false;

	@Override 
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		final String tag = "onActivityResult";

		Log.d( tag, "requestCode == REQUST_CODE_GOTO_SETTING" + requestCode );

	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
	   
		super.onCreate( savedInstanceState );
	  
		setContentView( R.layout.main );
		
		// The layout must hold a CustomTabHost with the platform tabhost id, or this cast fails.
		tabHost = (CustomTabHost) findViewById(android.R.id.tabhost);

		tabHost.setOnTabChangedListener(this);

		// Tags must be integer strings because onTabChanged parses them with Integer.parseInt.
		TabHost.TabSpec concernspec = tabHost.newTabSpec("0"); 
		View concernIndicator = getLayoutInflater().inflate( R.layout.tab_indicator, null );
	                 
		ImageView concernIcon = (ImageView) concernIndicator.findViewById( R.id.icon );
		concernIcon.setImageResource( R.drawable.concern );

		TextView concernTitle = (TextView) concernIndicator.findViewById( R.id.title );
		concernTitle.setText("\u7ee7\u7eed\u9605\u8bfb");

		Intent intent1 = new Intent( this, Tab1Activity.class );
		concernspec.setIndicator(concernIndicator).setContent(intent1);
		tabHost.addTab( concernspec );

	     	TabHost.TabSpec messagespec = tabHost.newTabSpec("1");  
		View messageIndicator = getLayoutInflater().inflate( R.layout.tab_indicator, null );
	                 
		ImageView messageIcon = (ImageView) messageIndicator.findViewById( R.id.icon );
		messageIcon.setImageResource( R.drawable.list );

	                 TextView messageTitle = (TextView) messageIndicator.findViewById( R.id.title );
		messageTitle.setText("\u7ae0\u8282\u76ee\u5f55");

		Intent intent2 = new Intent( this, Tab2Activity.class ); 
       	messagespec.setIndicator(messageIndicator).setContent(intent2);
       	tabHost.addTab(messagespec); 

		final String offersId = getResources().getText( R.string.offersid ).toString();
		final String offersKey = getResources().getText( R.string.offerskey ).toString();
	  
		// The offers tab is added only when both resource strings are non-empty; otherwise tabs
		// "0", "1" and "3" sit at indexes 0 to 2, so tags and indexes differ.
		if( ( ( offersKey != null ) & ( offersId != null ) ) && ( ( !offersKey.equals("") ) & ( !offersId.equals("") ))) {	
			
		    	Log.d( tag, offersId + "||" + offersKey  );
		    
		    	// The offers manager is set up before its tab exists, since selecting that tab
		    	// calls showOffers.
		    	YoumiOffersManager.init( this, offersId, offersKey );

			TabHost.TabSpec offersSpec = tabHost.newTabSpec("2");
			View offerIndicator = getLayoutInflater().inflate( R.layout.tab_indicator, null );
					         
			ImageView offerIcon = (ImageView) offerIndicator.findViewById( R.id.icon);
			offerIcon.setImageResource( R.drawable.function );

			TextView offerTitle = (TextView) offerIndicator.findViewById( R.id.title );
		        offerTitle.setText("\u597d\u73a9\u597d\u770b");

			Intent intent3 = new Intent( this, Tab3Activity.class ); 
			offersSpec.setIndicator(offerIndicator).setContent(intent3);
			tabHost.addTab(offersSpec);

				hasOffers = true;
				
		}
		                      
	 	TabHost.TabSpec recommendedspec = tabHost.newTabSpec("3");  
		View recommendedIndicator = getLayoutInflater().inflate( R.layout.tab_indicator, null );
	                 
		ImageView recommendedIcon = (ImageView) recommendedIndicator.findViewById(R.id.icon);
		recommendedIcon.setImageResource( R.drawable.function);

		TextView recommendedTitle = (TextView) recommendedIndicator.findViewById( R.id.title );
		recommendedTitle.setText("\u63a8\u8350\u7f8e\u6587");

		Intent intent4 = new Intent( this, Tab4Activity.class ); 
		recommendedspec.setIndicator(recommendedIndicator).setContent(intent4);
		tabHost.addTab(recommendedspec); 

		// Feedback that failed to go out before is sent again, once per start.
		new FailedFeedbackResender( this ).start();

		final Date now = new Date();
	                 
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
		  
		// A missing timestamp reads as 0, so the first run always checks.
		final long lastUpdateTime = prefs.getLong( "lastUpdate", 0 );
		  
		Log.d( "update", "lastUpdate = " + lastUpdateTime + " now =" + now.getTime() );
		  
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so a check made at time t blocks further checks
		// until more than that has passed.
		if( ( now.getTime() - lastUpdateTime ) > ( 24 * 60 * 60 * 1000 ) ) { // avoid checking for updates more then once a day

			(new UpdateChecker( this )).showUpdateDialog(false);

			// The time is saved as soon as the dialog has been requested, whatever the user then
			// chooses, so a declined update waits another day.
			prefs.edit().putLong( "lastUpdate", now.getTime() ).commit();
	
		}

     	}

	@Override
	public void onDestroy() {

		// The ad manager is cleared before super.onDestroy runs.
		AdMogoManager.clear();

		super.onDestroy();

    	}

	@Override
	public void  onPause() {
		
	    	super.onPause();

	      	com.analytics.agent.StatsAgent.onPause( this );

    	}
	
	@Override
	public void onResume() {
	
		super.onResume();

	      	com.analytics.agent.StatsAgent.onResume( this );

	}

	@Override
	public void onTabChanged( String tabId ) {

		// A tag that is not an integer would throw NumberFormatException here.
		final int id = Integer.parseInt(tabId);

		switch( id ) {

			case 2:

				if( hasOffers ) {

					YoumiOffersManager.showOffers( this, 1 );

					// Switching back at once means the offers tab never stays selected. With four
					// tabs, CustomTabHost animates the move from 2 to 0 as a backward slide, and
					// the onTabChanged("0") that follows matches no case.
					tabHost.setCurrentTab( 0 );
				
				}

			break;

		}

	}

}
