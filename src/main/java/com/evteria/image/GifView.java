/*
 * Loops a GIF by deriving the frame time from the time elapsed since restart. Each drawn frame
 * invalidates the view to ask for the next one.
 */
package com.evteria.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Plays an animated GIF, decoded by the framework's Movie, stretched over the view.
 */
public class GifView extends ImageView {

	private Movie movie;

	private long start;

	public GifView(Context context) {
		super(context);
	}

	public void loadGif(byte[] data) {
		// If data is null, or decoding yields no movie, onDraw falls back to plain ImageView
		// drawing.
		movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
		restart();
	}

	public void restart() {
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			super.onDraw(canvas);
			return;
		}
		// The floor of 1 keeps the modulo below from dividing by zero for a GIF whose duration is
		// 0.
		int duration = Math.max(movie.duration(), 1);
		// Elapsed time modulo duration loops playback. For example, 2500 ms into a 1000 ms GIF
		// shows its 500 ms frame.
		movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
