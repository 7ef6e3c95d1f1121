/*
 * Shows a nearby screen with three entries and opens NearbyListActivity when one is tapped,
 * passing it the list title to show. onCreateView inflates the layout, injects the view fields,
 * and then calls initView, which sets the header text and registers the fragment as click listener
 * on all three rows. onClick maps the clicked row's id to a title string, puts it in a bundle and
 * starts the activity.
 */
package com.ralvano.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.R;
import com.ralvano.app.activity.NearbyListActivity;

public class NearbyFragment extends BaseFragment implements View.OnClickListener {


    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.llGasstation)
    LinearLayout llGasstation;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.llRepairFactory)
    LinearLayout llRepairFactory;
    @InjectView(R.id.llServiceZone)
    LinearLayout llServiceZone;


    protected void initView() {
        tvTitle51.setText("附近");
        llGasstation.setOnClickListener(this);
        llRepairFactory.setOnClickListener(this);
        llServiceZone.setOnClickListener(this);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        // Injection must come before initView, because initView dereferences the injected fields
        // and they are null until this call.
        ButterKnife.inject(this, view);
        initView();
        return view;
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getContext(), NearbyListActivity.class);

        // Only the three rows get this listener in initView; any other id would still start the
        // activity, but with no title extra.
        switch (v.getId()) {
            case R.id.llGasstation:                            //附近加油站
                bundle.putString("title", "附近加油站");
                break;

            case R.id.llRepairFactory:                             //附近汽修厂
                bundle.putString("title", "附近汽修厂");
                break;

            case R.id.llServiceZone:
                bundle.putString("title", "附近服务区");       //附近服务区
                break;

        }
        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }
}
