/*
 * Turns gestures on the waveform view into axis changes passed to a WaveTouchHandler, and in
 * online mode into device commands. A single-finger drag locks its direction once it passes a
 * small threshold. Horizontal drags move the time offset, and vertical drags move the vertical
 * offset on the left half or the trigger level on the right half. Two fingers zoom in steps. Quick
 * repeated presses reset the vertical offset, and long presses reset the horizontal offset.
 */
package ui.listener.touch;

import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.TriggerUIModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;
import com.brinodex.hybrid.utils.DebugUtil;
import com.brinodex.hybrid.utils.DensityUtil;

public class WaveTouchListener implements View.OnTouchListener {
	/**
	 * Index of the channel whose vertical offset doubleClick resets; it is sent as waveChannel +
	 * 1.
	 */
	public static int waveChannel;// 正在进行运算通道

	public interface WaveTouchHandler {
		int TypeHorizontal = 0;
		int TypeVertical = 1;
		double Tan = Math.sqrt(2) / 2;
		/**
		 * Travel of 2 dp that either summed drag must exceed before a single-finger drag picks a
		 * direction.
		 */
		float BeginX = DensityUtil.dip2px(2f);
		float BeginY = DensityUtil.dip2px(2f);

		/**
		 * if consume the event, return true
		 */
		boolean onZoom(int type, int scaleDelta);

		boolean onMove(int type, float distance);

		void onTouchUp();
	}

	WaveTouchHandler wth;

	public WaveTouchListener(WaveTouchHandler wth) {
		this.wth = wth;
	}

	/**
	 * POINTER_UP switches the mode to finishTouch, so moves after a second finger lifts are
	 * ignored until the next press.
	 */
	private int mode = 0;
	private final int singleTouch = 1;
	private final int doubleTouch = 16;
	private final int finishTouch = 0;
	float lastX0, lastY0, lastX1, lastY1, hdistance;
	private long lastTime, nowTime;

	private final float triggerScale = DensityUtil.dip2px(30);
	private float currentTriggerValueX, currentTriggerValueY;
	private TriggerForm tf;
	private WaveForm wf;
	private WaveFormFile wff;
	private TriggerUIModel triggerUIModel;
	/**
	 * -1 until a direction is locked; initTouch sets it back to -1 on release.
	 */
	int currentOrientation = -1;
	float orientationX = 0, orientationY = 0;
	private float lastY;// 当前Y轴坐标
	/**
	 * Level at the press. Each drag step recomputes from this value plus the total drag, so the
	 * steps do not compound.
	 */
	private String tempLevel = "";// 记录原始触发电平值
	private float deviation;// 偏差

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int width = v.getWidth();
		triggerUIModel = Osc.getInstance().getTriggerUIModel();
		wff = Osc.getInstance().getCurrent();
		tf = wff.getTf();
		wf = wff.getWaveForm(tf.triggerChl);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX0 = event.getX(0);
			lastY0 = event.getY(0);
			mode = singleTouch;
			DebugUtil.LogI(this, "ACTION_DOWN");
			// doubleClick compares this press with lastTime. Because longClick stores the release
			// time in lastTime, the 200 ms window runs from the previous release.
			if (Osc.getInstance().isOnlineOscMode()) {
				doubleClick();// 偏移校准
				lastY = event.getY(0);// 获取当前Y坐标
				tempLevel = tf.level;// 记录原始触发电平值
				deviation = 0;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastX1 = event.getX(1);
			lastY1 = event.getY(1);
			mode = doubleTouch;
			break;
		case MotionEvent.ACTION_UP:
			if (Osc.getInstance().isOnlineOscMode())
				longClick();
			initTouch();
			wth.onTouchUp();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = finishTouch;
			break;
		case MotionEvent.ACTION_MOVE:
			switch (mode) {
			case finishTouch:
				break;
			case singleTouch:
				float ox = event.getX() - lastX0;
				float oy = event.getY() - lastY0;
				// Until the summed travel passes BeginX or BeginY, the per-event steps only add
				// into orientationX and orientationY.
				if (Math.abs(orientationX) > WaveTouchHandler.BeginX
						|| Math.abs(orientationY) > WaveTouchHandler.BeginY) {
					if (currentOrientation == -1)
						currentOrientation = getOrientation(orientationY,
								orientationX);
					if (currentOrientation == WaveTouchHandler.TypeHorizontal)
						wth.onMove(VariableBean.X_Offset, ox);
					else {
						// 设定触发偏移量
						if (event.getX() < width / 2) {
							wth.onMove(VariableBean.Y_Offset, oy);
							triggerUIModel.isTrigger = false;// 表示不属于更改电平值
						} else {
							// A vertical drag on the right half changes the trigger level only
							// online, and only in single mode with an edge trigger. Otherwise
							// break skips the update and lastY keeps its old value.
							if (Osc.getInstance().isOnlineOscMode()) {
								if (!(tf.triggerMode.contains("SINGle") && tf.triggerType
										.contains("EDGE")))
									break;
								triggerUIModel.isTrigger = true;
								// Moving up lowers y, so deviation grows positive. It is the total
								// since the press and is reset in ACTION_DOWN.
								deviation += lastY - event.getY();
								sendTriggerLevelCmd(deviation, tempLevel);// 设置电平
								lastY = event.getY(0);// 获取当前Y坐标
							}
						}
					}
					lastX0 = event.getX(0);
					lastY0 = event.getY(0);
				} else {
					orientationX += ox;
					orientationY += oy;
				}
				break;
			case doubleTouch:
				float moveValueX = Math.abs(event.getX(1) - event.getX(0))
						- Math.abs(lastX1 - lastX0);
				float moveValueY = Math.abs(event.getY(1) - event.getY(0))
						- Math.abs(lastY1 - lastY0);
				// Steps under 1 px are ignored. A pinch must total triggerScale (30 dp) before one
				// zoom step fires, and then both sums reset. Spreading the fingers sends -1,
				// pinching in sends +1.
				currentTriggerValueX += (moveValueX > 1 || moveValueX < -1) ? moveValueX : 0;
				currentTriggerValueY += (moveValueY > 1 || moveValueY < -1) ? moveValueY : 0;
				// Horizontal spread is checked first, so when both sums cross in one event only
				// the X zoom fires.
				if (currentTriggerValueX >= triggerScale) {// 横向
					currentTriggerValueX = currentTriggerValueY = 0;
					wth.onZoom(VariableBean.X_Scale, -1);
				} else if (currentTriggerValueX <= -triggerScale) {// 横向
					currentTriggerValueX = currentTriggerValueY = 0;
					wth.onZoom(VariableBean.X_Scale, 1);
				} else if (currentTriggerValueY >= triggerScale) {// 纵向
					currentTriggerValueX = currentTriggerValueY = 0;
					wth.onZoom(VariableBean.Y_Scale, -1);
				} else if (currentTriggerValueY <= -triggerScale) {// 纵向
					currentTriggerValueX = currentTriggerValueY = 0;
					wth.onZoom(VariableBean.Y_Scale, 1);
				}
				// The second finger's position is tracked only here, so the next spread is
				// measured against this event.
				lastX1 = event.getX(1);
				lastY1 = event.getY(1);
				break;
			}
			lastX0 = event.getX(0);
			lastY0 = event.getY(0);
			break;
		}
		return false;
	}

	/**
	 * Alternative handler keyed on pointer count: one finger pans horizontally and two fingers
	 * zoom horizontally. hdistance is reset only when a step fires, so each further step needs
	 * another 30 dp of spread or pinch.
	 */
	private boolean onTouch2(View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (event.getPointerCount()) {
		case 1:
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX0 = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float cx1 = event.getX(0);
				float delta = cx1 - lastX0;
				wth.onMove(VariableBean.X_Offset, delta);
				lastX0 = cx1;
				break;
			}
			break;
		case 2:
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				float cdistance = getXDistance(event);
				hdistance = cdistance;
				break;
			case MotionEvent.ACTION_MOVE:
				cdistance = getXDistance(event);
				float delta = cdistance - hdistance;
				if (delta > triggerScale) {
					wth.onZoom(VariableBean.X_Scale, -1);
					hdistance = cdistance;
				} else if (delta < -triggerScale) {
					wth.onZoom(VariableBean.X_Scale, 1);
					hdistance = cdistance;
				}
				break;
			}
			break;
		}
		return true;
	}

	private float getXDistance(MotionEvent event) {
		float cx1 = event.getX(0);
		float cx2 = event.getX(1);
		return Math.abs(cx1 - cx2);
	}

	// "横向"，"纵向"
	private int getOrientation(float orientationY, float orientationX) {
		// Both sums cannot be zero here, since one has passed its threshold, and a zero
		// orientationX gives an infinite tan and so a vertical result. Example: dx 3 and dy 4 give
		// 1.33, which is above 0.707, so the drag is vertical.
		float tan = orientationY / orientationX;

		currentOrientation = (tan > WaveTouchHandler.Tan || tan < -WaveTouchHandler.Tan) ? WaveTouchHandler.TypeVertical
				: WaveTouchHandler.TypeHorizontal;

		return currentOrientation;
	}

	private void initTouch() {
		orientationX = orientationY = 0;
		currentOrientation = -1;
	}

	private void doubleClick() {
		nowTime = System.currentTimeMillis();
		// A press within 200 ms of lastTime sends a vertical offset of zero. Otherwise this press
		// becomes the new reference time.
		if (nowTime - lastTime < 200) {
			SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel()
					.getDataRoom().getSosc();
			sosc.sendOffset_y(waveChannel + 1, 0f);
		} else {
			lastTime = nowTime;
		}
	}

	private void longClick() {
		lastTime = System.currentTimeMillis();
		// nowTime holds the latest press time, so a touch released more than 2000 ms after its
		// press resets the horizontal offset to 0.
		if (lastTime - nowTime > 2000) {
			Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc()
					.sendOffset_x(0);
		}
	}
	
	
	/**
	 * 设置触发电平
	 */
	private void sendTriggerLevelCmd(float deviation, String tempLevel) {
		// Probe multiplier of the trigger channel's waveform, applied in both directions of the
		// conversion.
		float probe = wf.getProbe(wf.probe);
		SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
		// Converts the stored level into units of getVB times probe. The drag then adds deviation
		// / height * 10 of those units, e.g. 50 px on a height of 500 adds 1.0, before the result is
		// scaled back to volts.
		double lev = ParseUtil.translate_V(tempLevel).doubleValue()
				/ MarkCursorModel.getVB(tf.triggerChl) / probe;
		lev += deviation / triggerUIModel.height * 10 ;
		String level = UnitConversionUtil.getSimplifiedVoltLabel_mV(lev
				* MarkCursorModel.getVB(tf.triggerChl) * probe);
		// Sent only when mode and type equal these exact strings; the device numbers channels from
		// 1.
		if (tf.triggerMode.equals("SINGle") && tf.triggerType.equals("EDGE"))
			sosc.sendTriggerLevel(tf.triggerChl + 1, level);
	}

}
