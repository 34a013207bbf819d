/*
 * Shows a vertical news list with pull-to-refresh in one of two modes chosen by the "out"
 * argument. getNews joins post ids read from the local DATABASE into a string, sends it with a
 * "javaz" header to getOutNews or getNews, and dispatches on the response message: logout, block
 * dialog, a "javaz" reset that reloads, an error toast, or the data branch, which installs a new
 * adapter over the returned list and calls update_new_view. Refresh simply calls getNews again,
 * because each successful load replaces the adapter rather than appending.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.OutNewsAdapter;
import com.nordavik.amozeshi.footbal.Adapters.newsAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InNewsFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter newsAdapter;
    private List<NewsItem> newsList;
    private JSONObject object = null;
    private JSONArray array = null;
    private LinearLayout error;
    private SwipeRefreshLayout mSwipeLayout;
    private DATABASE DATABASE;
    private SharedPreferences shared;
    SharedPreferences.Editor editor;

    /**
     * Post ids each followed by a comma, such as "3,8," for ids 3 and 8; reset to empty at the
     * start of each getNews.
     */
    String views = "";
    boolean out; // argument "out": the foreign news (getOutNews, OutNewsAdapter, view type 10)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        INIT(view);
        // INIT must have set out before this call, since out picks the database code, the endpoint
        // and the adapter.
        getNews();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNews();
            }
        });
        return view;
    }


    /**
     * Fetches a new "javaz" value using the "key1" and "numberkey" preferences, saves it through
     * editor and calls getNews again; a "logout" reply logs out instead, and a failure is only
     * logged.
     */
    private void resetJavaz() {
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {
                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + String.valueOf(response.body()));
                            JavazResponse javaz = response.body();
                            if (javaz.getMsg().equals("logout")){
                                GL.logout(getActivity());
                            }else {
                                editor.putString("javaz", javaz.getJavaz());
                                editor.apply();
                                getNews();
                            }
                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
    /*
     * Get
     * News
     */
    private void getNews() {
        // Cleared at the end of onResponse, whatever the message, and in onFailure.
        mSwipeLayout.setRefreshing(true);
        views = "";
        // Code 10 in out mode and 7 otherwise; the same code goes to update_new_view after a
        // successful load, so each mode reads and updates its own code.
        Cursor cur = DATABASE.select_New_View(out ? 10 : 7);
        while (cur.moveToNext()) {
            // Column 1 of each row is read as the post id.
            int postId = cur.getInt(1);
            views = views + postId + ",";
        }
        cur.close();
        // The request is only sent when GL.checkInternet returns true; its listener calls getNews
        // again.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getNews();
            }
        })) {
            // Both endpoints take the same body and headers, so only the call chosen by out
            // differs.
            PostChanelRequest request = new PostChanelRequest(views, false);
            HashMap<String, String> headers = new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }};
            (out ? ApiProvider.provide().getOutNews(request, headers) : ApiProvider.provide().getNews(request, headers))
                    .enqueue(new Callback<NewsResponse>() {
                        @Override
                        public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                            Log.e("RES", " : " + String.valueOf(response.body()));
                            NewsResponse newsResponse = response.body();
                            // Only the final else reads news from the body; every other message
                            // leaves the current adapter in place.
                            if (newsResponse.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else if (newsResponse.getMsg().equals("younumberkeyblock")) {
                                GL.show_block_dialog(getActivity());
                            } else if (newsResponse.getMsg().equals("resetjavaz")) {
                                resetJavaz();
                            } else if (newsResponse.getMsg().equals("error")) {
                                Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                newsList = new ArrayList<NewsItem>();
                                newsList = newsResponse.getNews();
                                // A new adapter and layout manager are installed on every
                                // successful load, which is why refresh needs no list reset; out
                                // mode uses OutNewsAdapter.
                                newsAdapter = out ? new OutNewsAdapter(newsList, getActivity()) : new newsAdapter(newsList, getActivity());
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                mRecyclerView.setAdapter(newsAdapter);
                                DATABASE.update_new_view(out ? 10 : 7);
                                // An empty news list shows the error view; any item hides it.
                                if (newsList.size() == 0) {
                                    ShowError();
                                } else {
                                    error.setVisibility(View.GONE);
                                }
                            }
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<NewsResponse> call, Throwable t) {
                            // On failure only the spinner stops; the previous list stays visible.
                            Log.i("ERROR", "Error: " + t.getMessage());
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
        }
    }
    /*
     *Init
     * is
     * Def
     * The
     * Object
     */
    private void INIT(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        DATABASE = new DATABASE(getActivity());
        newsList = new ArrayList<NewsItem>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        error = (LinearLayout) view.findViewById(R.id.error);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();
        // out is false when the fragment has no arguments or no "out" entry.
        out = getArguments() != null && getArguments().getBoolean("out");
    }

    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }
}
