/*
 * Draws the channels of a WaveFormFile onto a SurfaceView canvas through a fixed 760x250 virtual
 * grid. surfaceChanged records the screen size and prepares the virtual pixel table. setData binds
 * the file and its data bit width. plotPointsS and drawBackground then draw each channel's trace,
 * header circle and measurement text, followed by the horizontal time marker. Channel colours and
 * selection come from the shared Osc singleton's UI model. The freeze flag switches drawing from
 * live buffers to each waveform's tagged buffer and offset. setData must run before any drawing
 * call, since wff is dereferenced without a check.
 */
package ui.wave;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.DensityUtil;

import java.nio.ShortBuffer;
import java.util.List;

import ui.listener.touch.VariableBean;

public class WaveFormFilePainter implements SurfaceHolder.Callback {

	public VirtualPixel vpix;

	private VirtualGraphicPositiningSystem vgps;

	/**
	 * Buffers of exactly 760 or 1520 samples map straight onto the horizontal grid; other lengths
	 * are resampled.
	 */
	public final static int WidthResolution = 760;// 显示分辨率
	public final static int HeightResolution = 250;
	private WaveFormFile wff;


	private int width;// 整个屏幕宽
	private int height;// 整个屏幕高

	Activity act;

	private Runnable surfaceChangeCallback;

	/**
	 * While true, traces come from wf.tag's buffer and are shifted by pos0 + tag.dpy instead of
	 * using live data.
	 */
	boolean freeze;// 保持功能改变

	LabelsDrawer labels;

	/**
	 * Starts as the padded label-box height used as a baseline; drawMeasureChannel overwrites it
	 * with 170dp and uses it as a column step.
	 */
	private int textRectHeight;

	private Paint rgbText;

	private Paint measurePaint = new Paint();

	public WaveFormFilePainter(Activity act) {
		this.rgbText = new Paint();
		this.act = act;
		labels = new LabelsDrawer(act);

		vpix = new VirtualPixel(WidthResolution, HeightResolution);
		vgps = new VirtualGraphicPositiningSystem();
		freeze = false;
		Osc osc = Osc.getInstance();


		this.osc = osc;
		this.displayStatus = osc.displayStatus;

		this.uiModel = osc.getChannelsUIModel();
		this.channelUi = uiModel.getChannelDraws();
		textRectHeight = (int) (getRectHW()[1]);
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		rgbText.setTextSize(12 * dm.scaledDensity);
		rgbText.setColor(Color.WHITE);

		measurePaint.setTextAlign(Paint.Align.LEFT);

		measurePaint.setTextSize(12 * dm.scaledDensity);
		measurePaint.setColor(Color.WHITE);
		// Measure items are cleared so results from earlier use are not shown on the new painter.
		Osc.getInstance().getMeasureModel().clearMeasureItems();
	}

	/**
	 * Returns {width, height} of a box around "-00.0div" with a 5dp margin on each side; e.g. a
	 * 40x12px text at 10px margin gives 60x32.
	 */
	private float[] getRectHW() {
		Rect textARect = new Rect();
		rgbText.getTextBounds("-00.0div", 0,
				"-00.0div".length(), textARect);
		float textHeight = Math.abs(textARect.top)
				+ Math.abs(textARect.bottom);
		float textWidth = textARect.right;
		int textMargin = DensityUtil.dip2px(act, 5);
		float boxWidth = textMargin * 2 + textWidth;
		float boxHeight = textMargin * 2 + textHeight;
		return new float[]{boxWidth, boxHeight};
	}

	public void setSurfaceChangeCallback(Runnable r) {
		this.surfaceChangeCallback = r;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		this.width = width;
		this.height = height;
		labels.onSizeChanged(width, height);
		// The virtual pixel table must match the new size before the callback runs, since the
		// callback may draw.
		vpix.prepareTable0(width, height);
		if (surfaceChangeCallback != null) {
			surfaceChangeCallback.run();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void setData(WaveFormFile wff) {
		this.wff = wff;
		this.vgps.onSetData(wff);
		this.vpix.setBitOffset(wff.deviceInfo.dataBit);
	}

	/**
	 * Only the unfrozen-to-frozen transition calls onFreezeLoad; repeated calls do nothing.
	 */
	public void onFreeze() {
		if (freeze) {

		} else {
			System.out.println("on freeze");
			freeze = true;

			if(wff!=null)
				wff.onFreezeLoad();
		}

	}

	public void onDisfreeze() {
		if (freeze) {
			freeze = false;
		} else {

		}

	}


	private Osc osc;
	DisplayStatus displayStatus;
	ChannelsUIModel uiModel;
	List<ChannelDrawModel> channelUi;

    public void plotPointsS(Canvas canvas) {
		// Clears to transparent so the views behind the top-level surface show through between
		// traces.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		boolean line = displayStatus.isIslink();
		// Locks on the file object, so drawing doesn't interleave with other code synchronized on
		// the same object. channelUi is indexed by wf.number, so every channel number must be a
		// valid index.
		synchronized (wff) {
			for (WaveForm wf : wff.wfs) {
				ChannelDrawModel cdm = channelUi.get(wf.number);
				Paint chPaint = cdm.rgbColor;
				drawChannel(canvas, line, wf, chPaint);
				labels.drawLabels(canvas, wf, chPaint, cdm);
			}
			labels.drawHorizontal(canvas, wff);
		}
	}

	/**
	 * Unlike plotPointsS, this neither clears nor locks, and it skips the label of a channel whose
	 * drawing threw.
	 */
	public void drawBackground(Canvas canvas) {
		boolean line = displayStatus.isIslink();

		Log.i("use","use");

		for (WaveForm wf : wff.wfs) {

			ChannelDrawModel cdm = channelUi.get(wf.number);
			Paint chPaint = cdm.rgbColor;
			try{
               drawChannel(canvas, line, wf, chPaint);
			}catch (Exception e){
				// A channel that can't be drawn is skipped; trying again would fail the same way.
				continue;
            }
			labels.drawLabels(canvas, wf, chPaint, cdm);
		}
		labels.drawHorizontal(canvas, wff);
	}

	private void drawChannel(Canvas canvas, boolean line, WaveForm wf,
							 Paint chPaint) {
		vpix.setCanvas(canvas);
		ShortBuffer sb;

		if (freeze) {
			sb = wf.tag.sb;
			vpix.translateVertical((int) (wf.pos0 + wf.tag.dpy));

		} else {
			sb = wf.getShortBuffer();
			vpix.translateVertical(0);
		}
		// A null buffer draws nothing, not even measurement text; an empty one still draws
		// measurement text but no trace.
		if (sb != null) {
			int slow = wff.getSlowMove();
			int num = sb.remaining();


			drawMeasureChannel(canvas);

			if (num == WidthResolution) {
				vgps.drawWF_1in1(vpix, line, sb, chPaint, slow);
			} else if (num == 2 * WidthResolution) {
				vgps.drawWF_2in1(vpix, line, sb, chPaint, slow);
			} else if (num > 0) {
				ShortBuffer buf = compress(sb);
				vgps.drawWF_1in1(vpix, line, buf, chPaint, slow);
			}
		}

	}

	// Any other length is resampled to the 760 display points: point i takes sample i * k / 760.
	private ShortBuffer compress(ShortBuffer sb) {
		ShortBuffer localShortBuffer = ShortBuffer.allocate(WidthResolution);
		int i = 0;
		int k = sb.remaining();

		for (; i < WidthResolution; i++) {

			// Absolute get leaves sb's position unchanged; e.g. k=1000, point 759 reads offset
			// 759*1000/760 = 998 by integer division.
			localShortBuffer.put(sb.get(sb.position() + i * k / WidthResolution));

		}
		// Flip sets the limit to 760 so the drawing routine sees all resampled points.
		localShortBuffer.flip();
		return localShortBuffer;
	}


	//测量项目
	private void drawMeasureChannel(Canvas canvas) {
		List<String> measureResultsGroup = Osc.getInstance().getMeasureModel().getMeasureResultsGroup();
		if (null == measureResultsGroup) {
			canvas.drawText("invalid channel: ", 660, textRectHeight, measurePaint);
			return;
		} else {
			// Columns step by 170dp from 10dp: 10, 180, 350 and 520dp stay under 680dp, so four
			// results fill the lower row and the rest go 20dp higher.
			textRectHeight = DensityUtil.dip2px(170);

			int x1 = DensityUtil.dip2px(10);
			int x2 = DensityUtil.dip2px(10);

			for (String txt : measureResultsGroup) {
				if (x1 < textRectHeight * 4) {
					canvas.drawText(txt, x1, height - DensityUtil.dip2px(50), measurePaint);
					x1 += textRectHeight;
				} else {
					canvas.drawText(txt, x2, height - DensityUtil.dip2px(70), measurePaint);
					x2 += textRectHeight;
				}
			}
		}
	}


	/**
	 * Turns a screen-pixel drag into virtual units; e.g. width 1520, offset 100 gives 50. Y is
	 * negated because screen y grows downward. Any other type returns 0.
	 */
	public float getOffset(int type, float offset) {
		float f = 0;
		if (type == VariableBean.X_Offset) {
			f = offset / width * WidthResolution;
		} else if (type == VariableBean.Y_Offset) {
			f = -offset / height * HeightResolution;
		}
		return f;
	}

	/**
	 * Inner class sharing the painter's vpix, freeze flag and UI model.
	 */
	class LabelsDrawer {

		PositionLabel posLabels;

		Activity context;
		private int headerRadiusO;
		private int headerRadiusI;

		public LabelsDrawer(Activity context) {
			this.context = context;
			headerRadiusO = DensityUtil.dip2px(context, 12);
			headerRadiusI = DensityUtil.dip2px(context, 3);
			posLabels = new PositionLabel(context);
		}

		public void onSizeChanged(int w, int h) {
			posLabels.onSizeChanged(w, h);
		}

		private void drawLabels(Canvas canvas, WaveForm wf, Paint chPaint,
								ChannelDrawModel cdm) {
			vpix.setCanvas(canvas);
			int pos;
			// Frozen drawing folds pos0 into the translation, so the circle is placed at 0 within
			// the shifted frame.
			if (freeze) {
				vpix.translateVertical((int) (wf.pos0 + wf.tag.dpy));
				pos = 0;
			} else {
				vpix.translateVertical(0);
				pos = wf.pos0;

			}

			float probe = wf.getProbe(wf.probe);

			// The header is highlighted when this channel is the selected one.
			vpix.drawChannelCircle(pos, cdm.rgbHeaderInside,
					cdm.rgbHeaderOutside,
					wf.number == uiModel.getSelectedChannel(), headerRadiusI,
					headerRadiusO, wf.number, probe, uiModel.verTouch);
		}

		private void drawHorizontal(Canvas canvas, WaveFormFile wff) {
			Paint chPaint = new Paint();
			int horTrgPos = wff.horTrgPos;
			int slowMove = wff.slowmove;
			// While frozen the marker appears only during a horizontal trigger touch; live, it is
			// always drawn.
			if (freeze) {
				if (uiModel.htpTouch)
					vpix.drawTimeMove(canvas, horTrgPos, slowMove, chPaint);
			} else
				vpix.drawTimeMove(canvas, horTrgPos, slowMove, chPaint);
		}

	}
}
