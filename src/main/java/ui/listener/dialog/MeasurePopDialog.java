/*
 * Builds a two-tab dialog with one page per channel, each page holding a grid of measurement
 * checkboxes. Every checkbox is keyed by channel * 24 + item. That key is its slot in checkBoxList
 * and the value kept in list. Toggling a box updates the measure model through dialogMeasureCbLis,
 * and the radio buttons along the top choose which channel page is visible.
 */
package ui.listener.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;

import java.util.ArrayList;
import java.util.List;

public class MeasurePopDialog extends PopDialog {
	private ViewGroup tabContent;
	private View dialogContent;
	/**
	 * Twenty-four display-name ids. Their order fixes the item index z, and their count matches
	 * the stride of 24 in the channel key.
	 */
	public static int[] RStringIdTable = new int[] { // 参数的显示名称
	R.string.measure_show_period, R.string.measure_show_frequency,
			R.string.measure_show_risetime, R.string.measure_show_falltime,
			R.string.measure_show_0plusewidth,
			R.string.measure_show_1plusewidth,
			R.string.measure_show_0dutycycle, R.string.measure_show_1dutycycle,
			R.string.measure_show_vpp, R.string.measure_show_vmax,
			R.string.measure_show_vmin, R.string.measure_show_vamp,
			R.string.measure_show_vtop, R.string.measure_show_vbase,
			R.string.measure_show_overshoot, R.string.measure_show_preshoot,
			R.string.measure_show_vavg, R.string.measure_show_vrms,
			R.string.measure_show_squaresum, R.string.measure_show_rdelay,
			R.string.measure_show_fdelay, R.string.measure_show_truerms,
			R.string.measure_show_workperiod,
			R.string.measure_show_risephasedelay,

	};
	/**
	 * Filled by loadMeasureStr in the order of RStringIdTable. Because it is static, every new
	 * dialog rewrites the same shared array.
	 */
	public static String[] measureStr = new String[RStringIdTable.length];// 参数的显示名称

	List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

	public void loadMeasureStr(Context context) {
		for (int i = 0; i < RStringIdTable.length; i++) {
			measureStr[i] = context.getResources().getString(RStringIdTable[i]);
		}
	}

	public MeasurePopDialog(Context context) {
		super(context);
		loadMeasureStr(context);
		dialogContent = LinearLayout.inflate(context,
				R.layout.dialog_measure_container, null);
		RadioGroup selectList = (RadioGroup) dialogContent
				.findViewById(R.id.tab_select);
		tabContent = (ViewGroup) dialogContent.findViewById(R.id.tabcontent);
		// A width of 0 with weight 1 makes the two channel buttons share the bar width equally, at
		// the bar height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				context.getResources().getDimensionPixelSize(
						R.dimen.main_bar_high), 1.0f);
		for (int i = 0; i < 2; i++) {
			View container = LinearLayout.inflate(context,
					R.layout.dialog_measure_ch_container, null);
			// This Integer tag is what setTabVisible compares against the tab index.
			container.setTag(i);
			tabContent.addView(container);
			RadioButton chRb = (RadioButton) LinearLayout.inflate(context,
					R.layout.dialog_radio_container, null);
			chRb.setText("CH" + (i + 1));
			selectList.addView(chRb);
			chRb.setLayoutParams(params);

			// 填充选择框
			ViewGroup measureCBcontent = (ViewGroup) container
					.findViewById(R.id.measure_cb_content);
			int z = 0;
			for (int j = 0; j < measureCBcontent.getChildCount(); j++) {
				ViewGroup row = (ViewGroup) measureCBcontent.getChildAt(j);
				for (int k = 0; k < row.getChildCount(); k++) {
					CheckBox cb = (CheckBox) row.getChildAt(k);
					cb.setTag(new int[] { i, z });
					cb.setOnCheckedChangeListener(dialogMeasureCbLis);
					// add(index, cb) needs an index no larger than the list size. That holds only
					// while each channel page has exactly 24 checkboxes; any other count makes the
					// CH2 inserts throw or misalign the keys.
					checkBoxList.add(i * 24 + z, cb);
					if (Osc.getInstance().getMeasureModel()
							.isChannelItemMeasure(i, z)) {
						// The listener is already attached, so restoring a saved check goes
						// through dialogMeasureCbLis. The item enters list, counts toward the cap
						// of 8, and is written back to the model.
						cb.setChecked(true);
					}
					z++;
				}
			}
			// 设置第一行选中
			if (i == 0) {
				chRb.setChecked(true);
			}
		}
		this.setContentView(dialogContent);
		for (int i = 0; i < selectList.getChildCount(); i++) {
			final int index = i;
			selectList.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabVisible(index);
				}
			});
		}
		setTabVisible(0);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Keeps at most eight checked items across both channels in list, oldest first. Example: with
	 * keys 0 to 7 held, checking CH2 item 3 appends 27, drops key 0 and unchecks its box. That
	 * uncheck re-enters this listener with isChecked false and turns the item off in the model.
	 */
	CompoundButton.OnCheckedChangeListener dialogMeasureCbLis = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int[] position = (int[]) buttonView.getTag();
			if (isChecked) {
				if (list.size() < 8) {
					list.add(position[0] * 24 + position[1]);
				} else if (list.size() >= 8) {
					list.add(position[0] * 24 + position[1]);
					int i = list.get(0);
					list.remove(0);
					checkBoxList.get(i).setChecked(false);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (list.contains(position[0] * 24 + position[1]))
						list.remove(list
								.indexOf(position[0] * 24 + position[1]));
				}
			}
			Osc.getInstance().getMeasureModel()
					.turnMeasureChannelItem(position[0], position[1], isChecked);
		}
	};
	/**
	 * Field initializers run before the constructor body, so this list and dialogMeasureCbLis
	 * already exist when the checkboxes are wired.
	 */
	List<Integer> list = new ArrayList<Integer>();

	private void setTabVisible(int tag) {
		for (int i = 0; i < tabContent.getChildCount(); i++) {
			// Both sides are Integers, so equals compares values. INVISIBLE hides the other page
			// but keeps its space in the layout.
			if (tabContent.getChildAt(i).getTag().equals(tag))
				tabContent.getChildAt(i).setVisibility(View.VISIBLE);
			else
				tabContent.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
}
