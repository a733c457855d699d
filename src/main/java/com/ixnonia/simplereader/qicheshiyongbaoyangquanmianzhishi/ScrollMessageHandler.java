/*
 * Keeps at most one auto-scroll Timer. Message 1 creates it and message 3 cancels it.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;

import java.util.Timer;

/**
 * CustomTxtView's scroll messages: 1 starts auto-scrolling, 3 stops it, 5 scrolls to the character
 * offset stored under "position".
 */
final class ScrollMessageHandler extends Handler {

	private CustomTxtView view;

	private Timer timer;

	ScrollMessageHandler( CustomTxtView view ) {

		this.view = view;

	}

	@Override
	public void handleMessage( Message msg ) {

		switch( msg.what ) {

			case 1:
				// The null check keeps repeated start messages from stacking timers.
				if( timer == null ) {
					// A daemon timer, so it does not keep the process alive.
					timer = new Timer( true );
					// The first run comes after baseDelay, then one every baseDelay ms. The cast
					// needs the view to live in a ReadBookActivity.
					timer.schedule( new ReadBookAutoScrollTask( (ReadBookActivity) view.getContext() ), view.baseDelay, view.baseDelay );
				}
				break;

			case 3:
				if( timer != null ) {
					timer.cancel();
					// Cleared so that a later message 1 starts a fresh timer, because a cancelled
					// Timer takes no new tasks.
					timer = null;
				}
				break;

			case 5:
				final Layout layout = view.getLayout();
				if( layout != null ) {
					// Scrolls so that the line holding the stored character offset is at the top.
					view.scrollTo( 0, layout.getLineTop( layout.getLineForOffset( msg.getData().getInt( "position" ) ) ) );
				}
				break;

		}

	}

}
