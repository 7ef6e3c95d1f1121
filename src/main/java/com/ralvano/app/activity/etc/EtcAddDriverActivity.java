/*
 * Lets the user look up a driver by phone number and bind that driver to the logged-in account.
 * Typing in the floating search view calls getDriverById once the query is exactly 11 characters
 * long, and each returned record's userId becomes an entry in the static suggestion list shown by
 * the view. Tapping a suggestion passes its body to DataHelperDirder.findColors, and the callback
 * opens a confirmation dialog. Confirming sends setbindDriver with the first result's str as
 * driverId, and a success code closes the activity. Network callbacks switch to the UI thread with
 * runOnUiThread before touching views or showing toasts.
 */
package com.ralvano.app.activity.etc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.DataHelperDirder;
import com.ralvano.app.bean.ColorSuggestionBean;
import com.ralvano.app.bean.ColorWrapperBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.JsonChangeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EtcAddDriverActivity extends ManagerBaseActivity implements View.OnClickListener{
    /**
     * Holds this activity so that callbacks can cast it back to EtcAddDriverActivity and call
     * runOnUiThread, and so it can serve as the context for preferences and dialogs.
     */
    private Context mcontext;
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    private FloatingSearchView mSearchView;
    /**
     * Static, so one list is shared by every instance and outlives the activity. It is cleared on
     * each text change, refilled from a lookup response and handed to swapSuggestions.
     */
    private static List<ColorSuggestionBean> sColorSuggestions = new ArrayList<>();
    /**
     * Last submitted query or tapped suggestion body, restored as the search bar title when focus
     * clears. It starts as the empty string.
     */
    private String mLastQuery = "";
    /**
     * Raw records parsed from the latest successful lookup's data array, each read as a Map. Each
     * non-empty result replaces it.
     */
    private static ArrayList mData;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_add_driver);
        // The search view is looked up directly rather than through an @InjectView field.
        mSearchView = (FloatingSearchView)findViewById(R.id.floating_search_view);
        mSearchView.setShowMoveUpSuggestion(true);
        // Must run before initView, which dereferences tvTitle51 and btnBack; without it both
        // fields are null and initView throws.
        ButterKnife.inject(this);
        mcontext = this;
        initView();
        // Registers every listener on mSearchView; none of them fire until the user interacts with
        // the view.
        setupFloatingSearch();
    }

    /**
     * Sets the title, shows the back button and routes its clicks to onClick.
     */
    protected void initView() {
        tvTitle51.setText("添加司机");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
    }

    private void setupFloatingSearch() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // The list is emptied on every keystroke so suggestions from an earlier query
                // never pile up. Because it is the same list object last passed to
                // swapSuggestions, the view's data is emptied with it.
                sColorSuggestions.clear();
                // Erasing the whole query clears the shown suggestions. For example, going from
                // "138" to "" lands here.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else if (newQuery.length() == 11) {
                    mSearchView.showProgress();
                    /** 按手机号查询司机 **/
                    JSONObject json = new JSONObject();
                    try{
                        // The request carries the stored login user id, the token and the typed
                        // number as telNum. Any exception from put is swallowed, so the request is
                        // still sent.
                        json.put("userId",PreferenceUtil.getSharedPreference(mcontext,"save_login_user_default"));
                        json.put("token",PreferenceUtil.getSharedPreference(mcontext,"token"));
                        json.put("telNum",newQuery.toString());
                    }catch (Exception e){}
                    controller.getDriverById(json, context, new HttpListener<JSONObject>() {
                        @Override
                        public void run(final JSONObject response) {
                            ((EtcAddDriverActivity)mcontext).runOnUiThread(new Runnable() {
                                public void run() {
                                    try{
                                        // Code "0" means the lookup succeeded; any other code
                                        // shows the server's msg and hides the progress bar.
                                        if(response.getString("code").equals("0")){
                                            // An empty data array means no driver was found, so
                                            // the user is asked for a correct phone number.
                                            if(response.getJSONArray("data").length()>0){
                                                String dataJson = response.getJSONArray("data").toString();
                                                // The JSON array is converted to a list through its
                                                // string form, and each element is then cast to a
                                                // Map.
                                                mData = (ArrayList) JsonChangeList.getList(dataJson);
                                                        /** 循环遍历绑定 **/
                                                for (int i = 0; i <mData.size() ;i++){
                                                    Map remap = (Map)mData.get(i);
                                                    // The suggestion text is the driver's userId, and
                                                    // that body is what findColors receives when the
                                                    // suggestion is tapped.
                                                    sColorSuggestions.add(new ColorSuggestionBean(remap.get("userId").toString()));
                                                }
                                                mSearchView.swapSuggestions(sColorSuggestions);
                                                mSearchView.hideProgress();
                                            }else{
                                                Toast.makeText(getApplicationContext(),"请输入正确的手机号",Toast.LENGTH_LONG).show();
                                                mSearchView.hideProgress();
                                            }
                                        }else{
                                            Toast.makeText(getApplicationContext(),response.getString("msg"),Toast.LENGTH_LONG).show();
                                            mSearchView.hideProgress();
                                        }
                                    } catch (Exception e1) {}
                                }
                            }); // runOnUiThread end...
                        }
                    });
                }
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Only ColorSuggestionBean instances are added to the suggestion list, so the cast
                // holds for suggestions shown on this screen.
                final ColorSuggestionBean colorSuggestion = (ColorSuggestionBean) searchSuggestion;
                // Looks up the tapped driver's userId; the confirmation dialog is built only
                // inside the results callback.
                DataHelperDirder.findColors(EtcAddDriverActivity.this,colorSuggestion.getBody(),
                            new DataHelperDirder.OnFindColorsListener() {
                        @Override
                        public void onResults(final List<ColorWrapperBean> results) {
                            new AlertDialog.Builder(mcontext)
                                    .setTitle("确认绑定操作？")//设置对话框标题
                                    .setIcon(android.R.drawable.ic_dialog_info)//设置对话框图标
                                    /** 新增按钮 **/
                                    .setPositiveButton("绑定",  new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                    /** 绑定操作 */
                                            JSONObject json = new JSONObject();
                                            try{
                                                json.put("userId",PreferenceUtil.getSharedPreference(mcontext,"save_login_user_default"));
                                                json.put("token",PreferenceUtil.getSharedPreference(mcontext,"token"));
                                                // Only the first result is used, and its str becomes
                                                // the driverId of the binding request.
                                                json.put("driverId",results.get(0).str);
                                            }catch (Exception e){}
                                            // The loading dialog opened here is dismissed in the
                                            // response callback after the try block, so it closes
                                            // even if parsing the response throws.
                                            DialogToast.showLoading(mcontext);
                                            controller.setbindDriver(json, context, new HttpListener<JSONObject>() {
                                                @Override
                                                public void run(final JSONObject response) {
                                                    ((EtcAddDriverActivity)mcontext).runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                // On success, focus is cleared and the screen
                                                                // finishes. The server's msg is shown as a toast in
                                                                // both cases.
                                                                if(response.getString("code").equals("0")){
                                                                    mSearchView.clearFocus();//清除焦点
                                                                    EtcAddDriverActivity.this.finish();
                                                                }
                                                                Toast.makeText(getApplicationContext(),response.getString("msg"),Toast.LENGTH_LONG).show();
                                                            } catch (Exception e) {}
                                                            DialogToast.dismiss();
                                                        }
                                                    }); // runOnUiThread end...
                                                }
                                            });
                                        }
                                    })
                                    /** 取消按钮 **/
                                    .setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                                        // Cancel does nothing beyond the dialog's default
                                        // dismissal.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                });
                // Set as soon as the suggestion is tapped, before the dialog is answered, so
                // onFocusCleared shows this body as the title.
                mLastQuery = searchSuggestion.getBody();
            }

            @Override
            public void onSearchAction(String query) {
                // Records the submitted query; the findColors results for it are ignored.
                mLastQuery = query;
                DataHelperDirder.findColors(EtcAddDriverActivity.this.getApplicationContext(),query,
                        new DataHelperDirder.OnFindColorsListener() {
                            @Override
                            public void onResults(List<ColorWrapperBean> results) {
                            }
                        });

            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
            }

            @Override
            public void onFocusCleared() {
                // Puts the last query or tapped suggestion body back into the bar once it loses
                // focus.
                mSearchView.setSearchBarTitle(mLastQuery);
            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
            }
        });

        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {
                // Each suggestion row shows the zhxx icon on the left.
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.zhxx);
                LinearLayout containSuggestion = (LinearLayout)suggestionView;
                // Treats the row as a LinearLayout whose third child (index 2) is an ImageView; if
                // the row layout differs, these casts throw.
                ImageView deletdincon = (ImageView)containSuggestion.getChildAt(2);
                deletdincon.setImageResource(R.drawable.add);
                // Resets rotation, turns off the icon's own clicks and clears its background, so
                // the row's trailing icon appears as a plain add marker.
                deletdincon.setRotation(0);
                deletdincon.setClickable(false);
                deletdincon.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
            }
        });
        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Clears search focus before finishing, the same as on a successful bind.
                mSearchView.clearFocus();//清除焦点
                EtcAddDriverActivity.this.finish();
                break;
        }
    }
}
