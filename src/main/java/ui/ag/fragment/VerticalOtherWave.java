/*
 * Fragment page that fills a grid with the other_array strings. It inflates the layout, injects
 * the grid field, sets an ArrayAdapter and, on a tap, stores the string into the static
 * AGFunctionFragment.pickedBuiltWave before finishing the host activity.
 */
package ui.ag.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;

import ui.ag.AGFunctionFragment;

/**
 * Shows other_array in a grid; the tapped entry is stored in the static
 * AGFunctionFragment.pickedBuiltWave, then the hosting activity finishes.
 */
public class VerticalOtherWave extends Fragment{
	
	
	/**
	 * Injected by ViewUtils.inject(this, v); any use before that call sees null.
	 */
	@ViewInject(R.id.gridView1) GridView view;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so root layout attributes in ag_gridview are not applied
		// here.
		View v = inflater.inflate(R.layout.ag_gridview, null);
		ViewUtils.inject(this,v);
		final String[] stringArray = getResources().getStringArray(R.array.other_array);
		ListAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,stringArray);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AGFunctionFragment.pickedBuiltWave = stringArray[position];
				// The value is stored first, so it is already set when the activity closes.
				getActivity().finish();
			}

		});
		return v;
	}
}
