package com.ralvano.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvano.app.bean.ColorSuggestionBean;
import com.ralvano.app.bean.ColorWrapperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data behind the driver search bars: filters the driver suggestions by the typed text and turns
 * a picked or typed text into the driver id it stands for. Results come on the main thread.
 */
public class DataHelperDirder {

    public interface OnFindSuggestionsListener {
        void onResults(List<ColorSuggestionBean> results);
    }

    public interface OnFindColorsListener {
        void onResults(List<ColorWrapperBean> results);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The first count suggestions, shown when the bar gets focus. */
    public static List<ColorSuggestionBean> getHistory(List<ColorSuggestionBean> suggestions, Context context, int count) {
        return new ArrayList<ColorSuggestionBean>(suggestions.subList(0, Math.min(count, suggestions.size())));
    }

    /** Suggestions whose text contains query (any case), at most limit of them, after delay ms. */
    public static void findSuggestions(List<ColorSuggestionBean> suggestions, Context context, String query,
                                       final int limit, long delay, final OnFindSuggestionsListener listener) {
        final List<ColorSuggestionBean> found = new ArrayList<ColorSuggestionBean>();
        String q = query.trim().toUpperCase();
        for (ColorSuggestionBean s : suggestions) {
            if (found.size() == limit) {
                break;
            }
            if (s.getBody().toUpperCase().contains(q)) {
                found.add(s);
            }
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResults(found);
            }
        }, delay);
    }

    /** The driver id a picked or typed text stands for: the text itself, none for an empty one. */
    public static void findColors(Context context, String query, OnFindColorsListener listener) {
        List<ColorWrapperBean> results = new ArrayList<ColorWrapperBean>();
        if (query != null && query.trim().length() > 0) {
            results.add(new ColorWrapperBean(query.trim()));
        }
        listener.onResults(results);
    }
}
