/*
 * Picker activity for the common_array strings. The layout is set first, then the grid is looked
 * up, given an ArrayAdapter and a click listener. A tap puts the chosen string in the static
 * AGFunctionFragment.pickedBuiltWave and closes the activity.
 */
package ui.ag.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brinodex.hybrid.R;

import ui.ag.AGFunctionFragment;

/**
 * Tab activity listing common_array in a grid; the tapped entry goes to the static
 * AGFunctionFragment.pickedBuiltWave and the activity finishes.
 */
public class VerticalCommonWave extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag_gridview);
		final String[] stringArray = getResources().getStringArray(R.array.common_array);
		ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,stringArray);
		// findViewById finds the grid only because setContentView has already run.
		GridView view = (GridView)findViewById(R.id.gridView1);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The array is final and shared with the adapter, so the index and the label
				// always agree.
				AGFunctionFragment.pickedBuiltWave = stringArray[position];
				finish();
			}
		});
	}
}
