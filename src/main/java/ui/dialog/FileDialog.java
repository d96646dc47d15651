/*
 * Filters the file folder's list down to .bin names, then keeps two arrays built from it in one
 * order, so a row's position in the list picks the same entry in both.
 */
package ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.Filter;

import java.io.File;
import java.util.ArrayList;

import ui.StartActivity;
import ui.dialog.base.ListDialog;

/**
 * Lists the saved .bin wave files by name; a pick opens the file on the scope screen.
 */
public class FileDialog extends ListDialog {
	File[] files;
	String[] names;

	public FileDialog(final StartActivity activity) {
		super(activity);
		String[] extensions = new String[]{FileUtil.FileType.BIN.getValue()};
		Filter filter = new Filter();
		ArrayList<File> list = new ArrayList<File>();
		for (File f : FileUtil.getFileList()) {
			if (filter.accept(f.getName(), extensions)) {
				list.add(f);
			}
		}
		// files keeps the folder list's order, and names is filled from it index by index.
		files = list.toArray(new File[list.size()]);
		names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		setListViewLis(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list shows names, so this position is also the tapped file's index in files.
				activity.loadFile(files[position]);
			}
		});
		initListView();
	}

	@Override
	public String[] getListArray() {
		return names;
	}

	@Override
	public int getItemsLayout() {
		return R.layout.pop_view_contain_text_item;
	}
}
