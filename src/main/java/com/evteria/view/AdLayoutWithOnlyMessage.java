/*
 * Text-only ad layout: a bold centred message beside a narrow fixed label on the right edge. The
 * constructor builds and places both views once. Each setResponseBean sets the background, fills
 * the message, starts its slide-down animation and sets the label text.
 */
package com.evteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.animation.SlideDownAnimations;
import com.evteria.sundry.ResponseBean;

public class AdLayoutWithOnlyMessage extends AdLayout{
	
	private TextView messageView;
	private TextView tipView;
	private LayoutParams tipParams;
	
	public AdLayoutWithOnlyMessage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AdLayoutWithOnlyMessage(Context context)
	{
		super(context);
		
		// 广告内容
		messageView =new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setId(2);
		
		tipView=new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setId(3);
		
		tipParams = new LayoutParams(50,50);
		tipParams.bottomMargin = 4;
		tipParams.topMargin = 5;
		tipParams.addRule(ALIGN_PARENT_LEFT,1);
		// The label is 16 px wide, fills the height and is right-aligned with a 15 px margin.
		tipParams =new LayoutParams(16, LayoutParams.FILL_PARENT);
        tipParams.addRule(ALIGN_PARENT_RIGHT,1);
        tipParams.rightMargin=15;
        tipView.setLayoutParams(tipParams);
        addView(tipView);
        
        LayoutParams mesParams=new LayoutParams(
                                  LayoutParams.FILL_PARENT,
                                  LayoutParams.FILL_PARENT);
		mesParams.topMargin = 5;
		mesParams.bottomMargin = 4;
		mesParams.rightMargin=4;
		// The message sits to the left of the label (id 3).
		mesParams.addRule(LEFT_OF,3);
		mesParams.addRule(RIGHT_OF,1);
		messageView.setLayoutParams(mesParams);
		addView(messageView);
	}
	
	@Override
	public final void resetView() {
	}
	
	@Override
	public final void setResponseBean(ResponseBean toSet)
	{
		this.responseBean = toSet;
		
		// The background image is decoded and set again for every bean.
		showBackground();
		messageView.setText(toSet.getMessage());
		messageView.setTextSize(15);
		messageView.getPaint().setFakeBoldText(true);
		messageView.startAnimation(SlideDownAnimations.create());
	    tipView.setText("指点");
	}

}
