/*
 * Picture-only ad. Each bean adds a full-size view: a GifView when the picture URL ends in "gif",
 * otherwise an ImageView holding a bitmap decoded from the picture bytes. Both views stretch with
 * FIT_XY and share one match-parent LayoutParams. resetView restarts the GIF and is reached
 * through PicLayoutProvider.refresh.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evteria.crypto.MediaUtil;
import com.evteria.image.GifView;
import com.evteria.sundry.ResponseBean;

public class AdLayoutWithOnlyPic extends AdLayout {

	private ImageView picView;
	private GifView gifView;
	private Bitmap picBitmap;
	private LayoutParams picParams;

	public AdLayoutWithOnlyPic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdLayoutWithOnlyPic(Context context) {
		super(context);
		// 图片
		picView = new ImageView(context);
		if (gifView == null) {
			gifView = new GifView(context);
		}

		picParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		gifView.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	@Override
	public final void resetView() {
		gifView.restart();
	}

	@Override
	public final void setResponseBean(ResponseBean toSet) {
		this.responseBean = toSet;
		// The URL suffix only selects the view; both branches read the image data from getPicture.
		if (toSet.getPicUrl().endsWith("gif")) {
			gifView.loadGif(toSet.getPicture());
			addView(gifView, picParams);

		} else {
			picBitmap = MediaUtil.decodeBitmap(toSet.getPicture());
			picView.setImageBitmap(picBitmap);
			addView(picView, picParams);
		}
	}
}
