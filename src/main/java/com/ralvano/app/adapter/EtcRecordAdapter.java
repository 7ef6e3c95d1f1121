/*
 * Backs an expandable list of ETC records. Each group is one month entry from
 * etcRecordBean.getList(), and its children are that month's getEtc_data items. Group headers show
 * the month with its total and an arrow that reflects the expanded state. Child rows show an
 * amount, a date, and masked payment and ETC card numbers, with a title row above the first child
 * and alternating backgrounds. Children cannot be selected.
 */
package com.ralvano.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.bean.EtcRecordBean;

public class EtcRecordAdapter extends BaseExpandableListAdapter {

    Activity mContext;
    /**
     * The single data bean is shared by every count and view method, and getList() is read on each
     * call without caching.
     */
    EtcRecordBean etcRecordBean;


    public EtcRecordAdapter(Activity _context, EtcRecordBean _etcRecordBean) {
        mContext = _context;
        etcRecordBean = _etcRecordBean;
    }


    @Override
    public int getGroupCount() {
        return etcRecordBean.getList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group entry is cast to EtcRecordBean.Data, and its getEtc_data list must be
        // non-null, or counting fails.
        return ((EtcRecordBean.Data) etcRecordBean.getList().get(groupPosition)).getEtc_data().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return etcRecordBean.getList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((EtcRecordBean.Data) etcRecordBean.getList().get(groupPosition)).getEtc_data().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The month entry is read before the view is set up, because its text is applied after the
        // holder is ready.
        EtcRecordBean.Data datalist = (EtcRecordBean.Data) etcRecordBean.getList().get(groupPosition);
        GroupHold groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expandlist_group, null);
            groupHolder = new GroupHold();
            groupHolder.tvTitleTime = (TextView) convertView.findViewById(R.id.tvTitleTime);
            groupHolder.imDown = (ImageView) convertView.findViewById(R.id.imDown);
            groupHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHold) convertView.getTag();
        }
        // An expanded group shows the up arrow and hides the divider line. A collapsed group shows
        // the down arrow and the line.
        if (isExpanded) {
            groupHolder.imDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.uparrow));
            groupHolder.line.setVisibility(View.GONE);
        } else {
            groupHolder.imDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.downarrow));
            groupHolder.line.setVisibility(View.VISIBLE);
        }
        // When the month is empty, the title is not set, so a recycled header keeps its previous
        // text.
        if (datalist != null && !TextUtils.isEmpty(datalist.getMonth())) {
            // ".00" is appended literally. For example, a month M with a total of 120 reads
            // "M(合计:￥120.00)".
            groupHolder.tvTitleTime.setText(datalist.getMonth() + "(合计:￥" + datalist.getTotal_amount() + ".00" + ")");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        EtcRecordBean.Data.Etc_Data data = (EtcRecordBean.Data.Etc_Data) ((EtcRecordBean.Data) etcRecordBean.getList()
                .get(groupPosition)).getEtc_data().get(childPosition);
        ChildHold itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expandlist_child_item, null);
            itemHolder = new ChildHold();
            itemHolder.llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);
            itemHolder.llTitle = (LinearLayout) convertView.findViewById(R.id.llTitle);
            itemHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            itemHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            itemHolder.tvPayCard = (TextView) convertView.findViewById(R.id.tvPayCard);
            itemHolder.tvETCNum = (TextView) convertView.findViewById(R.id.tvETCNum);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ChildHold) convertView.getTag();
        }
        // The column title row appears only above the first child of each group.
        if (childPosition == 0) {
            itemHolder.llTitle.setVisibility(View.VISIBLE);
        } else {
            itemHolder.llTitle.setVisibility(View.GONE);
        }
        // Even positions are white and odd positions use the fixed ARGB color 0xFFF4F9FF.
        // Positions 0, 1 and 2 therefore alternate white, colored, white.
        if (childPosition % 2 == 0) {
            itemHolder.llInfo.setBackgroundColor(Color.WHITE);
        } else {
            itemHolder.llInfo.setBackgroundColor(0xFFF4F9FF);
        }

        // Rows with an empty amount keep whatever a recycled view showed before. Otherwise the
        // amount gets a currency sign and the time is cut to its date part.
        if (data != null && !TextUtils.isEmpty(data.getAmount())) {
            itemHolder.tvAmount.setText("￥" + data.getAmount());
            itemHolder.tvTime.setText(subDate(data.getCtime()));
            itemHolder.tvPayCard.setText(subStringNum(data.getCardno()));
            itemHolder.tvETCNum.setText(subStringNum(data.getEtc_cardno()) + "");
        }
        return convertView;
    }

    /**
     * Numbers longer than 10 characters keep their first and last four characters with ****
     * between them. For example, "12345678901234" (14 characters) becomes "1234****1234". Numbers
     * of 10 characters or fewer are shown unchanged, and a null or empty value gives "".
     */
    private String subStringNum(String numStr) {
        String result = "";
        if (!TextUtils.isEmpty(numStr)) {
            if (numStr.length() > 10) {
                String num1 = numStr.substring(0, 4);
                String num2 = numStr.substring(numStr.length() - 4, numStr.length());
                result = num1 + "****" + num2;
            } else {
                result = numStr;
            }
        }

        return result;
    }

    /**
     * Returns the text before the first space, such as "D" for "D 12:30:00". A value without
     * spaces is returned whole. A null dateStr throws.
     */
    private String subDate(String dateStr) {

        String resultTime = "";
        String[] times = dateStr.split(" ");
        resultTime = times[0];
        return resultTime;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows never take selection or clicks.
        return false;
    }

    class GroupHold {
        public TextView tvTitleTime;
        public ImageView imDown;
        public View line;

    }

    class ChildHold {
        public LinearLayout llInfo;
        public LinearLayout llTitle;
        public TextView tvETCNum;
        public TextView tvPayCard;
        public TextView tvAmount;
        public TextView tvTime;
    }
}
