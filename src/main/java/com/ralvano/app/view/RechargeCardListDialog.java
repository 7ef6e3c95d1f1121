/*
 * Bottom-anchored dialog that lists payment cards for the user to pick one. The constructor builds
 * the layout once. Each showListDialog call wraps the given list in a new RechargeCardAdapter,
 * attaches it to the ListView and shows the dialog. Tapping a row passes that row's element to
 * OnDialogListener.onConfirm and then dismisses; the back button only dismisses. Although the
 * class is generic in T, getView casts every element to CardBean.DataBean, so the list must hold
 * those.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.utils.Configure;
import com.ralvano.app.utils.commonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RechargeCardListDialog<T> extends Dialog {
    private OnDialogListener listener;
    private Activity activity;
    private ListView lv_choose;
    private RelativeLayout tv_ok;
    private TextView tvTitle;
    private ImageView btn_back;

    public RechargeCardListDialog(Activity context, OnDialogListener listener) {
        super(context, R.style.processDialog);
        this.listener = listener;
        this.activity = context;
        initView();
    }

    private void initView() {
        // Inflated with a null root because the view becomes the dialog's whole content through
        // setContentView below.
        View view = activity.getLayoutInflater().inflate(R.layout.choose_dialog, null);
        lv_choose = (ListView) view.findViewById(R.id.lv_choose);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tv_ok = (RelativeLayout) view.findViewById(R.id.tv_ok);
        tvTitle.setText("选择支付卡");
        // The confirm area is hidden because tapping a row already confirms the choice.
        tv_ok.setVisibility(View.GONE);

        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the list
                // element at that position, cast to T without a check.
                T selectListItem = (T) parent.getItemAtPosition(position);
                // A null listener is allowed: the selection is then dropped, but the dialog still
                // closes.
                if (listener != null) {
                    listener.onConfirm(selectListItem);
                }
                dismiss();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width comes from the screen width stored in Configure, minus 30 pixels. The window
        // sits at the bottom and uses the dialog_in_and_out animation style.
        lp.width = Configure.screenWidth - 30;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_in_and_out);
        setCancelable(true);
    }

    /**
     * The list is kept by reference, so the adapter reads the caller's list each time it asks for
     * count or items.
     */
    public void showListDialog(List<T> mList) {
        RechargeCardAdapter adapter = new RechargeCardAdapter(activity, mList);

        lv_choose.setAdapter(adapter);
        this.show();
    }

    public interface OnDialogListener {
        public void onConfirm(Object response);
    }

    /**
     * Binds each list element to a card_choose_item row, showing bank name, a shortened card
     * number, holder name and logo.
     */
    public class RechargeCardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Activity mContext;
        private List<T> cardList;

        public RechargeCardAdapter(Activity context, List<T> bankList) {
            this.mContext = context;
            this.cardList = bankList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids change when the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            CardBean.DataBean cardBean = (CardBean.DataBean) cardList.get(position);
            // A new row is inflated only when no recycled view is offered. Its child lookups are
            // cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.card_choose_item, null);
                viewHolder.ll_card = (LinearLayout) convertView.findViewById(R.id.ll_card);
                viewHolder.bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
                viewHolder.cardNo = (TextView) convertView.findViewById(R.id.tv_cardID);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_Name);

                viewHolder.cardLogo = (ImageView) convertView.findViewById(R.id.icon_card_logo);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (cardBean != null) {
                viewHolder.bankName.setText(cardBean.getCardname() + " ");
                // Shows the last four characters of hideString's output in parentheses. For
                // example, a 16-character result gives substring(12, 16). A result shorter than
                // four characters makes substring throw.
                String cardNo = commonUtil.hideString(cardBean.getCardno());
                int end = commonUtil.hideString(cardBean.getCardno()).length();
                viewHolder.cardNo.setText("(" + cardNo.substring(end - 4, end) + ")");
                viewHolder.cardNo.setText(viewHolder.cardNo.getText());
                viewHolder.userName.setText(" " + cardBean.getUname());

                // Appending "" turns the image value into a String, so a null value becomes the
                // text "null" before Picasso loads it.
                Picasso.with(mContext).load(cardBean.getCardimg() + "").into(viewHolder.cardLogo);
            }
            return convertView;
        }

        class ViewHolder {
            public LinearLayout ll_card;
            public TextView bankName;
            public TextView cardNo;
            public TextView userName;
            public ImageView cardLogo;
        }
    }

}
