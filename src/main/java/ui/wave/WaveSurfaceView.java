/*
 * Waveform layer: a SurfaceView with a transparent pixel format, placed above the window so only
 * drawn traces cover views beneath.
 */
package ui.wave;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView {
	
	private SurfaceHolder surfaceHolder;

	public WaveSurfaceView(Context context,AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
	}
}
