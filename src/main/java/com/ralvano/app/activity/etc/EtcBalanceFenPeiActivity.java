/*
 * Shows a list of entries loaded from the server for the logged-in user, with a floating search
 * bar that narrows the list. onCreate and every onResume call list(), which posts the stored user
 * id and token through controller.getGroupsCircle and, on the UI thread, puts the returned data
 * array into the static mData and the adapter. Only a non-empty result calls setupFloatingSearch,
 * which rebuilds the static suggestion list from each entry's userId and registers the search
 * view's listeners. Picking a suggestion copies the matching maps from mData into mData2 and shows
 * those.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.ralvano.app.adapter.SearchDirverListAdapter;
import com.ralvano.app.api.SpacesItemDecoration;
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

public class EtcBalanceFenPeiActivity extends ManagerBaseActivity implements View.OnClickListener {
    private final String TAG = "BlankFragment";
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tv_right)
    TextView tv_bz;
    private Context context;

    private SearchDirverListAdapter mSearchResultsAdapter;
    /**
     * Passed as the delay argument to DataHelperDirder.findSuggestions on each query change.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    /**
     * Static, so shared by all instances; index 0 is always the fixed 全部 entry, followed by one
     * entry per element of mData in the same order, so suggestion index equals data index plus
     * one.
     */
    private static List<ColorSuggestionBean> sColorSuggestions
            = new ArrayList<>();
    /**
     * mData holds the full server list as maps and mData2 the subset chosen by a picked
     * suggestion; both are static and outlive a single activity instance.
     */
    private static ArrayList mData, mData2;
    private FloatingSearchView mSearchView;
    private RecyclerView mSearchResultsList;
    /**
     * Last submitted query or picked suggestion body, put back as the bar title when focus clears.
     */
    private String mLastQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_balance_fen_pei);
        // Must run before initView, which dereferences the injected fields.
        ButterKnife.inject(this);
        initView();
        // Set before list(), whose response callback casts context to this activity.
        context = this;
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchResultsList = (RecyclerView) findViewById(R.id.search_results_list);
        // The spacing is 20 px divided by the screen density and rounded, e.g. 10 on a density of
        // 2.0.
        mSearchResultsList.addItemDecoration(new SpacesItemDecoration(px2dip(this, 20)));
        list();
    }

    protected void initView() {
        tvTitle51.setText("分配管理");
        tv_bz.setText("添加");
        /** 设置标题栏左边按钮显示与事件 */
        btnBack.setVisibility(View.VISIBLE);
        tv_bz.setVisibility(View.VISIBLE);
        tv_bz.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, such as after the add screen closes; on first
        // start this follows the call in onCreate.
        list();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                mSearchView.clearFocus();
                finish();
                break;
            case R.id.tv_right:
                intent = new Intent(this, EtcAddDriverActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Divides by density and adds 0.5 before truncating, so values round half up: 25 px at density
     * 2.0 gives 12.5 + 0.5 = 13.0, so 13; truncation toward zero makes this rounding hold only for
     * non-negative input.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void list() {
        // A new layout manager and adapter are set on each load, replacing whatever filtered list
        // was shown before.
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultsAdapter = new SearchDirverListAdapter(this);
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        DialogToast.showLoading(this);
        JSONObject json = new JSONObject();
        // A JSONException from put is swallowed and the request is sent with whatever fields were
        // set.
        try {
            json.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            json.put("token", PreferenceUtil.getSharedPreference(this, "token"));
        } catch (Exception e) {
        }
        controller.getGroupsCircle(json, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcBalanceFenPeiActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Only code "0" counts as success; any other code shows the server's
                            // msg as a toast, and a missing code key throws into the empty catch
                            // below.
                            if (response.getString("code").equals("0")) {
                                if (response.has("data") && response.getJSONArray("data").length() > 0) {
                                    String str = response.getJSONArray("data").toString();
                                    mData = (ArrayList) JsonChangeList.getList(str);
                                    mSearchResultsAdapter.setdata(mData);
                                    setupFloatingSearch();
                                } else {
                                    mData = new ArrayList();
                                    sColorSuggestions.clear();
                                    sColorSuggestions.add(new ColorSuggestionBean("全部"));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                        // Runs after success, an error code or a caught exception, so the loading
                        // dialog from list() is always closed once the response arrives.
                        DialogToast.dismiss();
                    }
                });
            }
        });

    }

    /**
     * The suggestion index is shifted by one because index 0 holds 全部: position 2 removes
     * suggestion 3 and mData element 2. An out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeOne(int position) {
        sColorSuggestions.remove(position + 1);
        mData.remove(position);
    }

    private void setupFloatingSearch() {
        // Cleared first so repeated loads do not stack duplicate suggestions.
        sColorSuggestions.clear();
        sColorSuggestions.add(new ColorSuggestionBean("全部"));
        for (int i = 0; i < mData.size(); i++) {
            Map m = (Map) mData.get(i);
            // A map without userId makes toString throw; since this runs inside list()'s try
            // block, the remaining setup is skipped and the dialog is still dismissed.
            sColorSuggestions.add(new ColorSuggestionBean(m.get("userId").toString()));
        }
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                // Only a change from non-empty to empty text clears the suggestions; every other
                // change, including the first keystroke, shows progress and asks
                // DataHelperDirder.findSuggestions, with 5 and the delay constant, to return
                // suggestions that are swapped in when ready.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {

                    //this shows the top left circular progress
                    //you can call it where ever you want, but
                    //it makes sense to do it when loading something in
                    //the background.
                    mSearchView.showProgress();

                    //simulates a query call to a data source
                    //with a new query.
                    DataHelperDirder.findSuggestions(sColorSuggestions,getApplicationContext(), newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new DataHelperDirder.OnFindSuggestionsListener() {

                                @Override
                                public void onResults(List<ColorSuggestionBean> results) {

                                    //this will swap the data and
                                    //render the collapse/expand animations as necessary
                                    mSearchView.swapSuggestions(results);

                                    //let the users know that the background
                                    //process has completed
                                    mSearchView.hideProgress();
                                }
                            });
                }

                Log.d(TAG, "onSearchTextChanged()");
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {

                // The cast holds because the suggestions given to the view come from
                // sColorSuggestions, which holds only ColorSuggestionBean objects.
                ColorSuggestionBean colorSuggestion = (ColorSuggestionBean) searchSuggestion;
                DataHelperDirder.findColors(EtcBalanceFenPeiActivity.this, colorSuggestion.getBody(),
                        new DataHelperDirder.OnFindColorsListener() {

                            @Override
                            public void onResults(List<ColorWrapperBean> results) {
                                // Filtering always starts again from the full mData: the first
                                // result's str 全部 keeps every map, any other value keeps maps
                                // whose phone equals it. An empty results list makes get(0) throw.
                                mData2 = new ArrayList();
                                for (int i = 0; i < mData.size(); i++) {
                                    Map m = (Map) mData.get(i);
                                    if (results.get(0).str.equals("全部") || results.get(0).str.equals(m.get("phone"))) {
                                        mData2.add(m);
                                    }
                                }
                                // mData is left unchanged, so the next pick filters the full list
                                // again.
                                mSearchResultsAdapter.setdata(mData2);
                                mSearchView.clearFocus();
                            }

                        });

                Log.d(TAG, "onSuggestionClicked()");

                mLastQuery = searchSuggestion.getBody();
            }

            @Override
            public void onSearchAction(String query) {
                // Keyboard search only records the query; its results callback is empty, so the
                // shown list does not change.
                mLastQuery = query;

                DataHelperDirder.findColors(getApplicationContext(), query,
                        new DataHelperDirder.OnFindColorsListener() {

                            @Override
                            public void onResults(List<ColorWrapperBean> results) {


                            }
                        });
                Log.d(TAG, "onSearchAction()");
            }

        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            // On focus, the suggestion list shows the output of getHistory over sColorSuggestions
            // with a limit argument of 999.
            @Override
            public void onFocus() {

                //show suggestions when search bar gains focus (typically history suggestions)
                mSearchView.swapSuggestions(DataHelperDirder.getHistory(sColorSuggestions, getApplicationContext(), 999));
            }

            @Override
            public void onFocusCleared() {

                //set the title of the bar so that when focus is returned a new query begins
                mSearchView.setSearchBarTitle(mLastQuery);
            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {

                Log.d(TAG, "onHomeClicked()");
            }
        });



        /*
         * Here you have access to the left icon and the text of a given suggestion
         * item after as it is bound to the suggestion list. You can utilize this
         * callback to change some properties of the left icon and the text. For example, you
         * can load the left icon images using your favorite image loading library, or change text color.
         *
         *
         * Important:
         * Keep in mind that the suggestion list is a RecyclerView, so views are reused for different
         * items in the list.
         */
        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {

                // Set on every bind because suggestion rows are recycled and could otherwise keep
                // an earlier state.
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.zhxx);
            }
        });

        //listen for when suggestion list expands/shrinks in order to move down/up the
        //search results list
        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Moves the results list down by the suggestion list's height so it stays below
                // the suggestions.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        //listen for when the clear search button is pressed
        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {

            }
        });
    }
}
