/*
 * Drop-down list anchored to a trigger view. initDropView fills a ListView from an item array,
 * wires the trigger's click and builds the PopupWindow that the show and dismiss methods use, so
 * it must run before them. Picking a row closes the popup, writes the row's text into the trigger
 * if it is a TextView, then calls the caller's listener. DropViewConfig chooses upward or downward
 * opening and turns the default opener on or off.
 */
package ui.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.DensityUtil;

public class DropView {
    PopupWindow mPopWindow;
    TextView tv;
    ArrayAdapter<Object> adapter;
    ListView listView;
    View container;
    Activity activity;
    DropViewConfig config;
    PopupWindow.OnDismissListener missLis;

    public DropView(Context context) {
        // The context must be an Activity: the cast throws otherwise, and showDropUpList reads
        // window metrics from it.
        activity = (Activity) context;
        container = LayoutInflater.from(context).inflate(R.layout.drop_view_contain, null);
        listView = (ListView) container.findViewById(R.id.listview);
        config = new DropViewConfig();
    }

    public void initDropView(final AdapterView.OnItemClickListener lis, Object[] items, View tv) {
        initDropView(lis, items, tv, null);
    }

    public void initDropView(final AdapterView.OnItemClickListener lis, Object[] items, View tv, View.OnClickListener tvLis, final PopupWindow.OnDismissListener dismissLis) {
        // A trigger that is not a TextView leaves tv unchanged, so setSelection cannot write the
        // choice into it.
        if (tv instanceof TextView) {
            this.tv = (TextView) tv;
        }
        adapter = new ArrayAdapter<Object>(activity, R.layout.drop_view_contain_item,
                items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first means the caller's listener runs with the popup already gone.
                dismiss();
                setSelection(position);
                if (lis != null) {
                    lis.onItemClick(parent, view, position, id);
                }
            }

        });
        // Without a custom trigger listener, a default one opens the list upward or downward per
        // config. With isAutoShow set, it does nothing.
        if (tvLis == null) {
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //非自动设置监听触发
                    if (!config.isAutoShow) {
                        if (config.isShowUp) {
                            showDropUpList(v);
                        } else {
                            showDropDownList(v);
                        }
                    }
                }
            });
        } else {
            tv.setOnClickListener(tvLis);
        }

        // Each call builds a new popup, so calling initDropView again replaces the earlier one.
        mPopWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable, together with focus and outside touch, lets a touch outside the
        // list close the popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissLis != null) {
                    dismissLis.onDismiss();
                }
            }
        });
    }

    public void initDropView(final AdapterView.OnItemClickListener lis, Object[] items, View tv, View.OnClickListener tvLis) {
        initDropView(lis, items, tv, tvLis, null);
    }

    public void showDropDownList(View v) {
        // Opens below the anchor, shifted 25 dp to the right.
        mPopWindow.showAsDropDown(v, DensityUtil.dip2px(25), 0);
    }

    public void showDropUpList(final View v) {
        mPopWindow.showAtLocation(v, Gravity.RIGHT, 0, -20);
        // Posted so that it runs after showAtLocation, once container.getHeight() can be read. For
        // example, a 1920 px screen, a 100 px drop_view_hight and a 400 px container give (1920 -
        // 200 - 400) / 2 = 660. MATCH_PARENT is -1, which update takes as keeping the current
        // size.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int offsetY = (dm.heightPixels - (((int) activity.getResources().getDimension(R.dimen.drop_view_hight)) * 2) - container.getHeight()) / 2;
                mPopWindow.update(0, offsetY, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }, 0);
    }

    public void dismiss() {
        if (missLis != null) {
            missLis.onDismiss();
        }
        mPopWindow.dismiss();
    }

    public void setSelection(int index) {
        if (tv != null) {
            tv.setText(adapter.getItem(index).toString());
        }
    }

    public void setListViewBg(int color) {
        if (listView != null) {
            listView.setBackgroundColor(color);
        }
    }

    public DropViewConfig setIsShowUp(boolean isUp) {
        config.isShowUp = isUp;
        return config;
    }


    public DropViewConfig setIsAutoAddOnClick(boolean isAuto) {
        config.isAutoShow = isAuto;
        return config;
    }

    public class DropViewConfig {
        public boolean isShowUp;
        public boolean isAutoShow;

        private DropViewConfig() {
        }
    }
}
