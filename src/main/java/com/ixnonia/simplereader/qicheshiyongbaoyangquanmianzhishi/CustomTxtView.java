package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reports the reading position and queues scroll requests on a handler.
 */
public class CustomTxtView extends TextView {

	// Delay in ms before a queued scroll message is handled, and between auto-scroll steps
	final int baseDelay = 100;

	public int currentPage = 1;
	private final int stepOne = 1;
	private final int stepTwo = 1;
	private final int stepThree = 2;
	private final int stepFour = 3;
	private final int stepFive = 5;
	
	boolean ready = false;

	boolean autoScrolling = false;

	// Reading speed from the settings, 0 to 4: picks the auto-scroll step
	int speed = 2;

	private final int[] steps = { stepOne, stepTwo, stepThree, stepFour, stepFive };
	
	Handler scrollHandler;
	
	public CustomTxtView(Context context, AttributeSet attr) {
		
		super(context, attr);

		scrollHandler = new ScrollMessageHandler( this );
		
	}

	public final int getCharOffset() {

	  // Returns the character offset at the start of the top visible line. getLayout is null until
	  // the view is laid out.
	  return getLayout().getOffsetForHorizontal(getLayout().getLineForVertical( getScrollY() ), 0 );
		
	}
	
	public final void scrollToPosition( int position ) {
		
		final Message msg = new Message();
		// The handler receives what = 5, with the target offset stored under "position".
		msg.what = stepFive;
		
		final Bundle bundle = new Bundle();
		bundle.putInt( "position", position );
		msg.setData( bundle );
		
		// The scroll runs 100 ms later on the handler, not during this call.
		scrollHandler.sendMessageDelayed( msg, baseDelay );
	
	}

	// One auto-scroll step of the pixels that the speed picks, every baseDelay ms.
	final void scrollStep() {

		scrollBy( 0, steps[ speed ] );

	}

}
