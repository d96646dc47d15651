/*
 * Abstract list dialog: subclasses supply the items and the row layout, then call initListView,
 * which builds the adapter and sizes the list. A row click goes to the listener set by
 * setListViewLis, then closes the dialog.
 */
package ui.dialog.base;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.DensityUtil;

public abstract class ListDialog extends PopDialog {
    Activity activity;
    ArrayAdapter<Object> adapter;
    ListView listView;

    protected AdapterView.OnItemClickListener listViewLis;


    public ListDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initDialog(R.layout.dialog_list_layout);
        // The list is looked up only after initDialog has inflated the list layout into the
        // dialog.
        listView = (ListView) findViewById(R.id.dialog_list);
    }

    protected void initListView() {
        adapter = new ArrayAdapter<Object>(activity,
                getItemsLayout(), getListArray());
        // Fewer than five items wrap their height, for example three rows. Five or more get a
        // fixed 220 dp area that scrolls.
        if (getListArray().length < 5) {
            listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(220)));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional and runs before dismiss.
                if (listViewLis != null) {
                    listViewLis.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
    }

    public void setListViewLis(AdapterView.OnItemClickListener listViewLis) {
        this.listViewLis = listViewLis;
    }

    /**
     * Each click on the given view opens this dialog.
     */
    public void setTriggerView(TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public abstract Object[] getListArray();

    public abstract int getItemsLayout();
}
