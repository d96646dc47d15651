/*
 * Hosts the four wave picker fragments in one activity, switched by a radio group. onCreate lets
 * xUtils set the content view and bind the radio group, builds the fragment list in the order
 * common, math, window, other, and adds one radio button per category_array entry. It then hands
 * the list, the container id and the group to FragmentTabAdapter.
 */
package ui.ag.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;

import java.util.ArrayList;
import java.util.List;

import ui.ag.FragmentTabAdapter;

@ContentView(R.layout.ag_fragment_tab)

public class VerticalTabHost extends FragmentActivity{

	/**
	 * Bound by ViewUtils.inject(this) in onCreate; initRadioGroup needs it to be non-null.
	 */
	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public String hello = "hello ";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		fragments.add(new VerticalCommonWave());
		fragments.add(new VerticaMathWave());
		fragments.add(new VerticalWindowWave());
		fragments.add(new VerticalOtherWave());

		// The buttons are added before the adapter is built, so the group already holds its
		// children when FragmentTabAdapter receives it.
		initRadioGroup();

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Only prints the index of the newly checked tab to standard output.
				System.out.println("Extra---- " + index + " checked!!! ");
			}
		});
	}
	
	private void initRadioGroup() {
		String[] categoryStr = getResources().getStringArray(R.array.category_array);
		for (int i = 0; i < categoryStr.length; i++) {
			RadioButton v = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.ag_radiogroup_radiobutton, null);
			String category = categoryStr[i];
			v.setText(category);
			// The id is the label's String.hashCode, so the same text gives the same id on every
			// launch.
			v.setId(category.hashCode());
			rgs.addView(v);
			// Zero height with weight 1 shares the group's height evenly when the group is
			// vertical, e.g. four categories each get a quarter.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			v.setLayoutParams(lp);
		}
	}
}
