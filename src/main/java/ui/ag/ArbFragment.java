package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Arb keeps the built-in waveform button; text_other shows the built-in waveform in use. A new
 * pick comes back through pickedBuiltWave, which AGFunctionFragment.onStart shows and sends.
 */
public class ArbFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		spin_other.setVisibility(View.GONE);
		ags.getBuiltWave();
		if (ags.builtinwform != null) {
			text_other.setText(ags.builtinwform);
		}
		return v;
	}
}
