/*
 * Hosts the waveform SurfaceView and its two overlay label views, and draws the waveform through
 * the painter owned by OscActivity. onCreateView must run first: it registers the painter as the
 * surface callback and builds the two touch listeners that the getters return. The repaint methods
 * redraw on request, the label views by invalidation and the waveform by locking the surface
 * canvas directly.
 */
package ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinodex.hybrid.R;

import ui.listener.touch.WaveTouchListener;
import ui.listener.touch.WaveTriggerTouchListener;
import ui.wave.WaveFormFilePainter;

public class ChartFragment extends Fragment {
	LabelsContentView labelView;
	TriggerContentView contentView;
	private WaveTouchListener waveTouch;

	private WaveTriggerTouchListener triggerTouch;

	private SurfaceView surface;
	private OscActivity oscActivity;
	private WaveFormFilePainter wfPainter;
	private SurfaceHolder mSurfaceHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Casts the host activity, so any host other than OscActivity throws ClassCastException.
		oscActivity = (OscActivity) getActivity();
		FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.main_chart, null);
		surface = (SurfaceView) frame.findViewById(R.id.main_center_wave);
		labelView = (LabelsContentView) frame.findViewById(R.id.main_wave_label);
		contentView = (TriggerContentView) frame.findViewById(R.id.main_trigger_label);

		wfPainter = oscActivity.getWaveFormFilePainter();
		mSurfaceHolder = surface.getHolder();
		// The painter receives the surface's create, change and destroy callbacks.
		mSurfaceHolder.addCallback(wfPainter);

		waveTouch = new WaveTouchListener(oscActivity);

		triggerTouch = new WaveTriggerTouchListener(oscActivity);
		return frame;
	}

	// WaveTouchListener
	public WaveTouchListener getWaveTouchListener() {
		return waveTouch;
	}

	// TriggerTouchListener
	public WaveTriggerTouchListener getTriggerTouchListener() {
		return triggerTouch;
	}

	public void repaintLabelView() {
		labelView.invalidate();
	}

	public void repaintTriggerView() {
		contentView.invalidate();
	}

	public void repaintWFChart() {
		Canvas c=null;
		try {
			c = mSurfaceHolder.lockCanvas();
			// lockCanvas returns null when the surface is not created yet or is already destroyed;
			// nothing is drawn, and finally skips the unlock because c is null.
			if (c == null) {
				return;
			}
			synchronized (mSurfaceHolder) {
				wfPainter.plotPointsS(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlocking in finally posts the frame even if plotPointsS throws, so a locked canvas
			// is always released.
			if (c != null && mSurfaceHolder != null) {
				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
}
