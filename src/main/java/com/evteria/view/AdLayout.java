/*
 * Base layout for one ad. It holds the response bean and the context, with a reset hook and a bean
 * setter that subclasses override to build their content. showBackground decodes an image packaged
 * beside the class and sets it as the background; the text layouts call it each time a bean is
 * set.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evteria.sundry.ResponseBean;

import java.io.IOException;
import java.io.InputStream;

public class AdLayout extends RelativeLayout {

	public ResponseBean responseBean;
	private Context context;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AdLayout(Context context) {
		super(context);
		this.context = context;
	}

	public void resetView() {

	}

	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
	}

	// The text layouts' background: bg5.png, beside these classes.
	final void showBackground() {
		// The relative name resolves in this class's package on the classpath, and
		// try-with-resources closes the stream when the block ends.
		try (InputStream background = getClass().getResourceAsStream("bg5.png")) {
			Bitmap bitmap =BitmapFactory.decodeStream(background);
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
