package ui.ag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of the list in the container, the one at the position of the checked radio
 * button within the group.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;

		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(containerId, fragments.get(0));
		ft.commit();
		// Checked before the listener is set, so fragment 0 is not added twice.
		rgs.check(rgs.getChildAt(0).getId());
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Button ids are label hash codes, so the index is the button's position in the group.
		int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragments.get(index));
		ft.commit();
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
