/*
 * Supplies a list view of credit cards from creditCardItem.DataItem entries, reusing the shared
 * carditem layout through a ViewHolder kept in each row's tag. Each row shows the bank name, a
 * masked number, the cardholder and a Picasso-loaded logo. The main-card badge is hidden on every
 * row. The delete icon is the only wired control, and it calls showCancleDialog on the owning
 * cardListActivity.
 */
package com.ralvano.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.cardListActivity;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.utils.commonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CreditCardAdapter extends BaseAdapter {

    private cardListActivity mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, so its size and contents are read live on every
     * getCount and getView.
     */
    private List<creditCardItem.DataItem> cardList;
    int type;

    public CreditCardAdapter(cardListActivity context, List<creditCardItem.DataItem> cardList, int typeFrom) {

        this.mContext = context;
        this.cardList = cardList;
        this.type = typeFrom;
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
        // New rows are inflated with no parent and the holder is built once. The tv_setMainCard
        // view in this layout is never looked up, so this adapter leaves it as the layout defines
        // it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.carditem,
                    null);
            viewHolder.ll_card = (LinearLayout) convertView
                    .findViewById(R.id.ll_card);
            viewHolder.tv_bankName = (TextView) convertView
                    .findViewById(R.id.tv_bankName);
            viewHolder.tv_cardID = (TextView) convertView
                    .findViewById(R.id.tv_cardID);
            viewHolder.tv_cardUserName = (TextView) convertView
                    .findViewById(R.id.tv_cardUserName);
            viewHolder.tv_mainCard = (TextView) convertView
                    .findViewById(R.id.tv_mainCard);
            viewHolder.icon_card_logo = (ImageView) convertView
                    .findViewById(R.id.icon_card_logo);
            viewHolder.im_delete = (ImageView) convertView.findViewById(R.id.im_deleat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips binding, so a recycled row would keep the previous card's content.
        if (cardBean != null) {

            // The listener is rebuilt on each bind, so a recycled row deletes the card currently
            // shown rather than the one it was first bound to.
            viewHolder.im_delete.setOnClickListener(new itemClickListener(cardBean, mContext));
            viewHolder.tv_bankName.setText(cardBean.getCardname());
            viewHolder.tv_cardID.setText(commonUtil.hideString(cardBean.getCardno()));
            // The holder name comes from getCardholder, unlike CardAdapter, which uses getUname.
            viewHolder.tv_cardUserName.setText(cardBean.getCardholder());
            Picasso.with(mContext).load("" + cardBean.getCardimg()).into(viewHolder.icon_card_logo);
            // Hidden on every bind, because the layout is shared with bank-card rows that can show
            // this badge.
            viewHolder.tv_mainCard.setVisibility(View.GONE);
        }
        return convertView;
    }

    class itemClickListener implements View.OnClickListener {

        private creditCardItem.DataItem card;
        private cardListActivity mContext;
        public itemClickListener(creditCardItem.DataItem card, cardListActivity mContext) {
            this.card = card;
            this.mContext = mContext;
        }

        @Override
        public void onClick(View v) {
            // Sends the card id and the unmasked card number to the activity's removal dialog.
            mContext.showCancleDialog(card.getId(), card.getCardno());
        }
    }

    class ViewHolder {
        public LinearLayout ll_card;
        public TextView tv_bankName;
        public TextView tv_cardID;
        public TextView tv_cardUserName;
        public TextView tv_mainCard;
        public ImageView icon_card_logo;
        public ImageView im_delete;
    }
}
