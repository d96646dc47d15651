package ui;

import com.brinodex.hybrid.model.define.OnReceiveListener;
import com.brinodex.hybrid.model.define.WaveFormFile;

import ui.wave.WaveFormFilePainter;

/**
 * Routes the device's receive callbacks: each new frame goes to OscActivity.onReceive unfrozen,
 * and freeze or unfreeze events go straight to the painter.
 */
public class OnReceiverAdapter implements OnReceiveListener {

	OscActivity act;
	WaveFormFilePainter wfPainter;
	public OnReceiverAdapter(OscActivity act,WaveFormFilePainter wfPainter){
		this.act = act;
		this.wfPainter = wfPainter;
	}
	
	
	@Override
	public void onReceive(WaveFormFile wff) {
		act.onReceive(wff,false);
	}


	@Override
	public void onFreeze() {
		wfPainter.onFreeze();
	}


	@Override
	public void onDisfreeze() {
		wfPainter.onDisfreeze();
	}

}
