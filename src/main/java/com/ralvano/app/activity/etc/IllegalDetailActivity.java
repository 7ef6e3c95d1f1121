/*
 * Shows the result of a violation query, which arrives as a JSON string under the "data" extra.
 * onCreate parses that string. When "amount" is "0", or when parsing or binding throws, it shows
 * the empty-state layout. Otherwise getData turns the "violations" array into one map per row, and
 * a SimpleAdapter binds those maps to the list item layout. The back button finishes the activity.
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IllegalDetailActivity extends ManagerBaseActivity{
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.errorillegal)
    LinearLayout errorillegal;
    /**
     * Looked up with findViewById in onCreate rather than injected, so the injector's reset does
     * not clear it.
     */
    private ListView nearList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_detail);
        ButterKnife.inject(this);
        tvTitle51.setText("违章详情");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nearList=(ListView)findViewById(R.id.illDataList);
        Intent intent = getIntent();
        // Runs outside the try below, so the "data" extra must be present for onCreate to get past
        // this line.
        String data = intent.getExtras().getString("data").toString();
        JSONObject dataJSON = null;
        try {
            dataJSON = new JSONObject(data);
            // Only the exact text "0" means no records; a parse failure shows the empty-state view
            // instead of the list.
            if(dataJSON.getString("amount").equals("0")){
                errorillegal.setVisibility(View.VISIBLE);
            }else{
                nearList.setVisibility(View.VISIBLE);
                // The key and id arrays pair up by position: "time" goes to illDetailtime and so
                // on, down to "img" to imgViewSrc. SimpleAdapter binds an Integer value to an
                // ImageView as an image resource id.
                SimpleAdapter adapter = new SimpleAdapter(this,getData(dataJSON.getString("violations").toString()), R.layout.item_illegal_datail, new String[]{"time", "address", "wf","fk","jf","img"}, new int[]{R.id.illDetailtime, R.id.item_illegal_address,R.id.item_illegal_wf,R.id.item_illegal_fk,R.id.item_illegal_jf,R.id.imgViewSrc});
                nearList.setAdapter(adapter);
            }
        } catch (Exception e) {
            // The list may already be visible when this runs. For example, if "violations" is
            // missing, the exception comes after setVisibility(VISIBLE) but before the adapter is
            // set, so the list is hidden again here.
            nearList.setVisibility(View.GONE);
            errorillegal.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds one map per array element, with keys matching the adapter's key array. An exception
     * is swallowed and the rows built so far are returned. For example, if element 2 lacks "fine",
     * elements 0 and 1 are returned, and an unparsable string gives an empty list.
     */
    private List<Map<String,Object>> getData(String illegalJson){
        List<Map<String,Object>> ils=new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = new JSONArray(illegalJson);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject zds = jsonArray.getJSONObject(i);
                Map<String,Object> map=new HashMap<String,Object>();
                map.put("time", zds.getString("time").toString());
                map.put("address", zds.getString("address").toString());
                map.put("wf",zds.getString("reason").toString());
                map.put("fk",zds.getString("fine").toString());
                map.put("jf",zds.getString("point").toString());
                // Only processStatus "1", "2" or "3" selects a drawable. Any other value leaves
                // "img" out of that row's map, and the row is still added.
                if(zds.getString("processStatus").equals("1")){
                    map.put("img",R.drawable.untreated);
                }else if(zds.getString("processStatus").equals("2")){
                    map.put("img",R.drawable.process);
                }else if(zds.getString("processStatus").equals("3")){
                    map.put("img",R.drawable.processed);
                }
                ils.add(map);
            }
        } catch (Exception e) {

        }
        return ils;
    }
}
