/*
 * Supplies a picker list of credit cards from creditCardItem.DataItem entries using the
 * card_choose_item layout, with a ViewHolder cached in each row's tag. Each row shows the bank
 * name, the last four characters of the masked card number in parentheses, the cardholder and a
 * Picasso-loaded logo. No click handling is set here.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.utils.commonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CreditChooseAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<creditCardItem.DataItem> cardList;

    public CreditChooseAdapter(Activity context, List<creditCardItem.DataItem> cardList) {

        this.mContext = context;
        this.cardList = cardList;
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        creditCardItem.DataItem cardBean = cardList.get(position);
        // First use inflates the row and caches its four views in the holder. Later calls reuse
        // the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.card_choose_item,
                    null);
            viewHolder.ll_card = (LinearLayout) convertView
                    .findViewById(R.id.ll_card);
            viewHolder.bankName = (TextView) convertView
                    .findViewById(R.id.tv_bankName);
            viewHolder.cardNo = (TextView) convertView
                    .findViewById(R.id.tv_cardID);
            viewHolder.userName = (TextView) convertView
                    .findViewById(R.id.tv_Name);
            viewHolder.cardLogo = (ImageView) convertView
                    .findViewById(R.id.icon_card_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (cardBean != null) {
            // The trailing space here and the leading space before the holder name keep the three
            // texts apart in the row.
            viewHolder.bankName.setText(cardBean.getCardname() + " ");

            // Keeps the last four characters of the masked number and wraps them in parentheses.
            // For example, a masked value ending in 5678 becomes "(5678)". A masked string shorter
            // than four characters makes substring throw.
            String connectNo = commonUtil.hideString(cardBean.getCardno());
            String connectNo2 = commonUtil.hideString(cardBean.getCardno());
            connectNo2 = "(" + connectNo.substring(connectNo2.length() - 4, connectNo2.length()) + ")";
            viewHolder.cardNo.setText(connectNo2);

            viewHolder.cardNo.setText(viewHolder.cardNo.getText());
            viewHolder.userName.setText(" " + cardBean.getCardholder());
            // Concatenating with "" hands Picasso a String even when the image field is not one.
            Picasso.with(mContext).load("" + cardBean.getCardimg()).into(viewHolder.cardLogo);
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
