/*
 * Builds a tab host whose four tabs each launch one picker activity, keyed and labelled by the
 * first four category_array entries. Tabs are added in the order common, math, window, other. A
 * tab-change listener recolours the indicator titles so that the selected one is red and the rest
 * black.
 */
package ui.ag.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinodex.hybrid.R;

@SuppressWarnings("deprecation")
public class VerticalTabHost extends TabActivity{
	
	TabHost tabhost;
	TabHost.TabSpec spec1, spec2, spec3, spec4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TabActivity's getTabHost needs this layout to hold a TabHost with the framework's
		// tabhost id.
		setContentView(R.layout.ag_tabhost);
		new VerticalCommonWave();
		tabhost = getTabHost();
		// Needs at least four entries, since indices 0 to 3 are read; the same strings serve as
		// tab tags and labels, which lets the listener match tabId against them.
		final String[] categoryStr = getResources().getStringArray(R.array.category_array);
		Intent intent1 = new Intent(this,VerticalCommonWave.class);
		spec1 = tabhost.newTabSpec(categoryStr[0]).setIndicator(categoryStr[0]).setContent(intent1);
		tabhost.addTab(spec1);
		Intent intent2 = new Intent(this,VerticaMathWave.class);
		spec2 = tabhost.newTabSpec(categoryStr[1]).setIndicator(categoryStr[1]).setContent(intent2);
		tabhost.addTab(spec2);
		Intent intent3 = new Intent(this,VerticalWindowWave.class);
		spec3 = tabhost.newTabSpec(categoryStr[2]).setIndicator(categoryStr[2]).setContent(intent3);
		tabhost.addTab(spec3);
		Intent intent4 = new Intent(this,VerticalOtherWave.class);
		spec4 = tabhost.newTabSpec(categoryStr[3]).setIndicator(categoryStr[3]).setContent(intent4);
		tabhost.addTab(spec4);
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Runs once per category_array entry, one indicator per tab; every title is reset
				// to black at size 18, then the one whose entry equals tabId turns red, e.g.
				// selecting tag categoryStr[1] turns only the second title red.
				for (int i = 0; i < categoryStr.length; i++) {
					TextView t = (TextView)(tabhost.getTabWidget().getChildAt(i)).findViewById(android.R.id.title);
					t.setTextColor(Color.BLACK);
					t.setTextSize(18);
					if(tabId.equals(categoryStr[i])) t.setTextColor(Color.RED);
				}
			}
		});
	}
}
