/*
 * Lists drivers in a RecyclerView from maps that hold a userId and an optional userName. A tap on
 * the shouxin view opens addWindowActivity with that driver's name and phone, and a long press
 * unbinds the driver after confirmation. setdata replaces the list, and onBindViewHolder sets the
 * texts and both listeners. The unbind path sends a request through Controller, then on the UI
 * thread drops the row from mlist and balcAct and refreshes the rows after it. The context must be
 * an EtcBalanceFenPeiActivity, since the response handler casts it to one.
 */
package com.ralvano.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.R;
import com.ralvano.app.activity.addWindowActivity;
import com.ralvano.app.activity.etc.EtcBalanceFenPeiActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SearchDirverListAdapter extends RecyclerView.Adapter {

    /**
     * Elements are expected to be Map<String, String> with a userId key, because onBindViewHolder
     * casts each one to that type.
     */
    private ArrayList mlist = new ArrayList();
    private Context mcontext;
    /**
     * Holds the row inflated last, and the unbind dialog takes its context from here.
     */
    private View view;


    EtcBalanceFenPeiActivity balcAct = new EtcBalanceFenPeiActivity();

    public SearchDirverListAdapter(Context context) {
        mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mcontext).inflate(R.layout.list_item_search_dirver, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewholder = (ViewHolder) holder;
        final int pos = position;
        Map<String, String> d = (Map<String, String>) mlist.get(position);

        final Controller controller = new Controller();

        String s = "";
        if(d.containsKey("userName")){
            // A missing userName falls back to the label "未绑定姓名". userId must be present, since
            // its value is dereferenced without a check.
            s =d.get("userName").toString();
        }else{
            s = "未绑定姓名";
        }
        final String nameStr = s;


        final String phoneStr = d.get("userId").toString();

        viewholder.name.setText(""+s);
        viewholder.phone.setText(""+phoneStr);


        viewholder.shouxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, addWindowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name",nameStr);
                bundle.putString("phone",phoneStr);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);

            }
        });

        viewholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("确认解绑操作？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject json = new JSONObject();
                                try {
                                    // The request carries the logged-in user id and the token
                                    // saved in preferences, plus the driver's userId as driverId.
                                    // A failure while filling the JSON is ignored and the request
                                    // is still sent.
                                    json.put("userId", PreferenceUtil.getSharedPreference(mcontext,"save_login_user_default"));
                                    json.put("token",PreferenceUtil.getSharedPreference(mcontext,"token"));
                                    json.put("driverId",phoneStr);

                                }catch (Exception e){}
                                DialogToast.showLoading(mcontext);
                                controller.removeBindDirver(json, mcontext, new HttpListener<JSONObject>() {
                                    // The response is handled by posting to the activity's
                                    // runOnUiThread, so the list changes and the notify calls run
                                    // on the main thread.
                                    @Override
                                    public void run(final JSONObject data) {
                                        ((EtcBalanceFenPeiActivity)mcontext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Only code "0" removes the row; any other code just
                                                    // shows the returned msg.
                                                    if (data.getString("code").equals("0")) {
                                                        notifyItemRemoved(pos);
                                                        mlist.remove(pos);
                                                        balcAct.removeOne(pos);
                                                        // Rows after the removed one shift down by one and
                                                        // are rebound. With five rows and pos 1, the list
                                                        // shrinks to four and rows 1 to 3 are refreshed.
                                                        // Removing the last row needs no range update.
                                                        if (pos != mlist.size()) {
                                                            notifyItemRangeChanged(pos, mlist.size() - pos);
                                                        }
                                                    }
                                                    Toast.makeText(mcontext, data.getString("msg"), Toast.LENGTH_LONG).show();

                                                } catch (Exception e) {}
                                                // Sits outside the try, so the loading dialog closes
                                                // even if reading code or msg throws.
                                                DialogToast.dismiss();
                                            }
                                        });
                                    }
                                });

                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                return true;
            }
        });


    }

    public void setdata(ArrayList list) {
        // A null or empty list is ignored, leaving the current rows on screen.
        if (list != null && list.size() > 0) {
            mlist.clear();
            mlist.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public Object getItem(int i) {
        return mlist.get(i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView carPai;

        private TextView shouxin;
        private TextView jiebang;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            shouxin = itemView.findViewById(R.id.shouxin2);
        }
    }
}
