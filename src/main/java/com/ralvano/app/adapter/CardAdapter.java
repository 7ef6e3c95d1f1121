/*
 * Supplies a list view of bank cards from a list of CardBean.DataBean, reusing row views through a
 * ViewHolder stored in each row's tag. Each row shows the bank name, a masked card number, the
 * holder name and a logo loaded by Picasso. Its delete icon and "set main" label call back into
 * the owning cardListActivity through itemClickListener. Which of these controls appear depends on
 * the global UICommon.KSNNO value and on whether the card is the main one.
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
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.utils.UICommon;
import com.ralvano.app.utils.commonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private cardListActivity mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference. Changes the activity makes to it appear here once
     * the list view is told the data changed.
     */
    private List<CardBean.DataBean> cardList;
    int type;

    public CardAdapter(cardListActivity context, List<CardBean.DataBean> cardList, int typeFrom) {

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

        // The position doubles as the id, so ids follow list order rather than card identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        CardBean.DataBean cardBean = cardList.get(position);
        // A new row is inflated without a parent and its child views are looked up once. Recycled
        // rows fetch the same holder from the tag instead of searching again.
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
            viewHolder.tv_setMainCard = (TextView) convertView
                    .findViewById(R.id.tv_setMainCard);
            viewHolder.icon_card_logo = (ImageView) convertView
                    .findViewById(R.id.icon_card_logo);
            viewHolder.im_deleat = (ImageView) convertView.findViewById(R.id.im_deleat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row untouched, so a recycled view keeps whatever it last
        // displayed.
        if (cardBean != null) {

            // New listeners are created on every bind, so a recycled row acts on the card now at
            // this position. Code 1 means delete and code 2 means set as main.
            viewHolder.im_deleat.setOnClickListener(new itemClickListener(cardBean, mContext, 1));
            viewHolder.tv_setMainCard.setOnClickListener(new itemClickListener(cardBean, mContext, 2));
            viewHolder.tv_bankName.setText(cardBean.getCardname());
            // The full number is masked for display only; the listeners still receive the unmasked
            // getCardno value.
            viewHolder.tv_cardID.setText(commonUtil.hideString(cardBean.getCardno()));
            viewHolder.tv_cardUserName.setText(cardBean.getUname());
            Picasso.with(mContext).load("" + cardBean.getCardimg()).into(viewHolder.icon_card_logo);
            // Main-card handling applies only when KSNNO is longer than one character and is not
            // "0". For example, "0" and "" both fall through to the else branch, while "A1"
            // passes.
            if (UICommon.KSNNO.length() > 1 && !UICommon.KSNNO.equals("0")) {
                // getMain must be non-null here. The main card cannot be deleted and shows its
                // badge; any other card offers deletion and "set main".
                if (cardBean.getMain().equals("1")) {
                    viewHolder.im_deleat.setVisibility(View.INVISIBLE);
                    viewHolder.tv_mainCard.setVisibility(View.VISIBLE);
                    viewHolder.tv_setMainCard.setVisibility(View.GONE);
                } else {
                    viewHolder.im_deleat.setVisibility(View.VISIBLE);
                    viewHolder.tv_mainCard.setVisibility(View.GONE);
                    viewHolder.tv_setMainCard.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a usable KSNNO, every card shows only the delete icon: no main badge and
                // no "set main" label.
                viewHolder.im_deleat.setVisibility(View.VISIBLE);
                viewHolder.tv_mainCard.setVisibility(View.GONE);
                viewHolder.tv_setMainCard.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * whatdo selects the action: 1 opens the removal dialog and 2 opens the main-card dialog. Any
     * other value makes the click do nothing.
     */
    class itemClickListener implements View.OnClickListener {

        private CardBean.DataBean card;
        private cardListActivity mContext;
        private int whatdo;

        public itemClickListener(CardBean.DataBean card, cardListActivity mContext, int whatdo) {
            this.card = card;
            this.mContext = mContext;
            this.whatdo = whatdo;
        }

        @Override
        public void onClick(View v) {
            if (whatdo == 1) {
                // Both dialogs receive the card id and the unmasked card number.
                mContext.showCancleDialog(card.getId(), card.getCardno());
            } else if (whatdo == 2) {
                mContext.mainCardDialog(card.getId(), card.getCardno());
            }
        }
    }

    class ViewHolder {
        public LinearLayout ll_card;
        public TextView tv_bankName;
        public TextView tv_cardID;
        public TextView tv_cardUserName;
        public TextView tv_mainCard;
        public TextView tv_setMainCard;
        public ImageView icon_card_logo;
        public ImageView im_deleat;
    }
}
