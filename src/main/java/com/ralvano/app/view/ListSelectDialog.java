/*
 * Centered dialog that lists items and returns the one the user taps. showListDialog installs a
 * new adapter for the given list and shows the dialog. A tap passes the item at that position to
 * OnDialogListener and then dismisses the dialog. Each row is a plain centered TextView: String
 * items show as-is, AreaBean items show their name field, and any other item shows an empty row.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.AreaBean;
import com.ralvano.app.utils.commonUtil;

import java.util.List;

/**
 * T is the element type of the shown list; the listener receives the item as Object.
 */
public class ListSelectDialog<T> extends Dialog {

    private OnDialogListener listener;
    private ListView myList;
    private Activity activity;
    public ListSelectDialog(Activity context,OnDialogListener listener) {
        super(context, R.style.processDialog);
        this.listener = listener;
        activity = context;
        initView();
    }

    private void initView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_listselecter, null);
        myList = (ListView) view.findViewById(R.id.myList);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's getItem, so it is the same element that was in
                // the list passed to showListDialog.
                T item = (T) parent.getItemAtPosition(position);
                if (listener != null) {
                    listener.onConfirm(item);
                }
                dismiss();
            }
        });
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = activity.getWindowManager();
        mWm.getDefaultDisplay().getMetrics(dm);
        // The window takes 80% of the display width and 60% of its height.
        lp.width = (int) (dm.widthPixels * 0.8); // 宽度
        lp.height = (int) (dm.heightPixels * 0.6); // 高度
        window.setAttributes(lp);
        setCancelable(true);
    }

    /**
     * Each call replaces the previous adapter, so the dialog can be reused with a different list.
     */
    public void showListDialog(List<T> mList) {
        TextAdapter textAdapter = new TextAdapter(mList);
        myList.setAdapter(textAdapter);
        show();
    }

    class TextAdapter extends BaseAdapter {
        private List<T> mList;

        public TextAdapter(List<T> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built for every position and convertView is not reused; each row
            // is 44dp tall.
            TextView tv = new TextView(activity);
            tv.setTextColor(0xFF333333);
            tv.setPadding(10,10,10,10);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,commonUtil.dip2px(44)));
            tv.setBackgroundResource(R.color.white);
            tv.setGravity(Gravity.CENTER);
            // Only String and AreaBean items get text.
            if (mList.get(position) instanceof String){
                String str = (String) mList.get(position);
                tv.setText(str);
            }else if (mList.get(position) instanceof AreaBean){
                AreaBean areaBean = (AreaBean) mList.get(position);
                tv.setText(areaBean.name);
            }
            return tv;
        }
    }

    public interface OnDialogListener {
        void onConfirm(Object object);
    }

}
