/*
 * A fixed-size 200 by 250 view that draws a hue ring, a filled center circle showing the current
 * color and a black-to-color-to-white bar below it, all around an origin moved to (100, 100).
 * Touches recolor the center: points on the bar blend along it, and any other point outside the
 * center takes a hue from its angle. Pressing the center arms it, and releasing inside the center
 * hands the color to the listener. centerPaint's color is the single store of the current color,
 * read by getColor and onDraw.
 */
package com.ixnonia.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
    private Paint barPaint;
    private Paint centerPaint;
    private Paint ringPaint;
    private boolean inCenter;
    private boolean pressedCenter;
    /**
     * Seven hue stops that start and end on the same red, so the sweep and the angle lookup wrap
     * around without a seam.
     */
    private final int[] hueColors;
    /**
     * Black, the current color, then white. Index 1 is refreshed from the center color on draws,
     * so the bar darkens or lightens whatever hue was picked last.
     */
    private int[] swatchColors;
    private OnColorSelectedListener listener;
    /**
     * Cleared by a bar touch so the next draw keeps the bar as it was while the center takes a
     * blended color; onDraw sets it again afterwards.
     */
    private boolean gradientDirty;
    
    ColorPickerView( Context context, OnColorSelectedListener listener, int color ) {
    	
        super(context);
        
        this.listener = listener;
        hueColors = new int[] { 0xffff0000, 0xffff00ff, 0xff0000ff,
            0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000 };
        SweepGradient g = new SweepGradient( 0, 0, hueColors, null );
        ringPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        ringPaint.setShader(g);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(55);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor( color ) ;
        centerPaint.setStrokeWidth(5);
        swatchColors = new int[] { 0xFF000000, color, 0xFFFFFFFF };
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(10);
        gradientDirty = true;
        
    }
   
    /**
     * Linear blend of one 0 to 255 channel; for a = 0, b = 255 and p = 0.5 it gives 0 +
     * round(127.5) = 128.
     */
    private static int lerpChannel(int a, int b, float p) {
    	
        return a + Math.round(p * (b - a));
        
    }
   
    public final int getColor() {
    	
        return centerPaint.getColor();
        
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
    	
        // The ring's stroke is centered on its radius, so 100 - 55 / 2 = 72.5 puts the outer edge
        // at 100, the view's half width.
        float r = 100 - ringPaint.getStrokeWidth() * 0.5f;
        canvas.translate(100, 100);
        
        int c = centerPaint.getColor();

        if( gradientDirty ) {
        
            swatchColors[1] = c;
            barPaint.setShader(new LinearGradient(-100, 0, 100, 0,
                                    swatchColors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
        canvas.drawCircle(0, 0, 30, centerPaint);
        canvas.drawRect(new RectF(-100, 130, 100, 110), barPaint);
        
        // While the center is held, a halo of radius 35 is drawn, fully opaque when the finger is
        // inside and half opaque once it has slid out.
        if (pressedCenter) {
            centerPaint.setStyle(Paint.Style.STROKE);
            
            centerPaint.setAlpha(inCenter ? 255 : 128);

            canvas.drawCircle(0, 0, 30 + centerPaint.getStrokeWidth(), centerPaint);

            centerPaint.setStyle(Paint.Style.FILL);
            // setColor restores the full color including its alpha, which undoes the halo's
            // setAlpha so getColor still returns the picked color.
            centerPaint.setColor(c);
        }
        gradientDirty = true;
    }
    
    @Override
    protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
    	
        // The size ignores what the parent offers: 200 wide for the ring and 250 tall to fit the
        // bar under it.
        setMeasuredDimension(200, 250);
        
    }
    
    @Override
    public final boolean onTouchEvent( MotionEvent event ) {
    	
        // Shifts touch points to the same origin at (100, 100) that onDraw translates to.
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        boolean inCenter = Math.sqrt(x * x + y * y) <= 30;
        switch( event.getAction() ) {
          
        	case MotionEvent.ACTION_DOWN:
                // A press that starts in the center arms a selection that only ACTION_UP
                // completes; the local inCenter shadows the field.
                pressedCenter = inCenter;
                if (inCenter) {
                    this.inCenter = true;
                    invalidate();
                    break;
                }
                // a press outside the center picks a color like a move
            case MotionEvent.ACTION_MOVE:
                
            	// While the center is armed, moves only toggle whether the finger is inside, which
            	// changes the halo's alpha.
            	if( pressedCenter ) {
                    if (this.inCenter != inCenter) {
                        this.inCenter = inCenter;
                        invalidate();
                    }
                } 
            	else if( ( ( x <= 100 ) & ( x >= -100 ) ) && (y <= 130 && y >= 110)) {
            	
            		int index, sColor, eColor;
            		float p;
                    // The left half blends black into the current color and the right half blends
                    // the current color into white; x = -50 gives p = 0.5, halfway from black to
                    // the color.
                    if( x < 0 ) {
                    	index = 0;
                    	sColor = swatchColors[index];
                    	eColor = swatchColors[ ++index ];
                    	p = (x + 100) / 100;
                    } else {                
                    	index = 1;
                    	sColor = swatchColors[index];
                    	eColor = swatchColors[ ++index ];
                    	p = x / 100;
                    }          
                    int a = lerpChannel(Color.alpha(sColor), Color.alpha(eColor), p);
                    int r = lerpChannel(Color.red(sColor), Color.red(eColor), p);
                    int g = lerpChannel(Color.green(sColor), Color.green(eColor), p);
                    int bb = lerpChannel(Color.blue(sColor), Color.blue(eColor), p);
                    centerPaint.setColor(Color.argb(a, r, g, bb));
                    gradientDirty = false;
                    invalidate();
                    
                } else {                    
                 
                	float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ; PI] into unit [0, 1]
                        float unit = angle / 6.283185F;
                    if (unit < 0) {
                        unit += 1;
                    }
                    float p, hh;
                    int a, r, g,bb, colour, c0, c1;
                    int [] colours = hueColors;
                    if( unit <= 0 ) {
                        colour = colours[0];
                    } else if( unit >= 1 ) {
                    	colour = colours[colours.length - 1];
                    } else {
                        // The seven stops form six segments. Straight up (x = 0, y = -60) gives an
                        // angle of -PI/2, unit 0.75 and hh 4.5, so stops 4 and 5 are mixed half
                        // and half, giving 0xff80ff00.
                        hh = unit * (colours.length - 1);
                        int i = (int) hh;
                        p = hh - i;
                        c0 = colours[i];
                        c1 = colours[i + 1];
                        a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
                        r = lerpChannel(Color.red(c0), Color.red(c1), p);
                        g = lerpChannel(Color.green(c0), Color.green(c1), p);
                        bb = lerpChannel(Color.blue(c0), Color.blue(c1), p);
                        // Packs ARGB the same way Color.argb does.
                        colour = ((a << 24) | (r << 16) | (g << 8) | bb);
                    }
                    centerPaint.setColor(colour);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            	if( pressedCenter ) {
	                if (inCenter) {
	                    // Only a release still inside the center reports a color; sliding out
	                    // first cancels the pick.
	                    listener.onColorSelected( centerPaint.getColor() );
	                }
	                pressedCenter = false;
	                invalidate();
            	}
                break;
	        default:
	        	break;
        }
        // Returning true keeps the view receiving the rest of the gesture's events.
        return true;
    }
}
