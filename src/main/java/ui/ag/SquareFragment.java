package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Square has only frequency, amplitude and offset, so the built-in button and the "other" row go.
 */
public class SquareFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		button_built.setVisibility(View.GONE);
		spin_other.setVisibility(View.GONE);
		text_other.setVisibility(View.GONE);
		return v;
	}
}
