/*
 * Shows competition videos from the server in a two-column staggered grid with pull-to-refresh.
 * getPost joins post ids read from the local DATABASE for code 2 into a string and sends it with a
 * "javaz" header to getVedioMosabeghat. The callback either handles a status message (logout,
 * block dialog, "javaz" reset and retry, error toast) or converts each post's date, appends posts
 * that have a file to the posts list and calls update_new_view. The adapter holds that same list,
 * so the refresh listener replaces list and adapter together before reloading.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.CompetitionVideoAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.persianCalendar;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostChanelResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompetitionVideoFragment extends Fragment {

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private CompetitionVideoAdapter competitionVideoAdapter;
    /**
     * Backing list handed to the adapter; onResponse appends to whatever list this field holds
     * when the reply arrives, and onRefresh swaps it for a new empty one.
     */
    private List<PostItem> posts;
    private LinearLayout error;
    private JSONObject object = null;
    private JSONArray array = null;
    private DATABASE DATABASE;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Post ids from the cursor, each followed by a comma, so ids 4 and 9 give "4,9,"; it stays
     * empty when the cursor has no rows.
     */
    String views = "";
    SharedPreferences shared;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_competition_video, container, false);
        // INIT must run first: it creates posts, which the adapter below receives, and the
        // DATABASE object that getPost uses.
        INIT(view);
        competitionVideoAdapter = new CompetitionVideoAdapter(posts, getActivity(), 0);
        recyclerView.setHasFixedSize(true);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(competitionVideoAdapter);
        getPost();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh list and adapter drop the items already shown, since the data branch
                // only appends; without this each refresh would repeat every video.
                posts = new ArrayList<PostItem>();
                competitionVideoAdapter = new CompetitionVideoAdapter(posts, getActivity(), 0);
                recyclerView.setHasFixedSize(true);
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                recyclerView.setAdapter(competitionVideoAdapter);
                getPost();
            }
        });
        return view;
    }

    private void getPost() {
        // The spinner is cleared at the end of onResponse, whatever the message, and in onFailure.
        mSwipeLayout.setRefreshing(true);
        views = "";
        // Each row's column 1 is read as a post id; the same code 2 is passed to update_new_view
        // after a successful load.
        Cursor cur = DATABASE.select_New_View(2);
        while (cur.moveToNext()) {
            int postId = cur.getInt(1);
            views = views + postId + ",";
        }
        cur.close();
        // The request is only sent when GL.checkInternet returns true; the listener passed to it
        // calls getPost again, repeating the id collection.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getPost();
            }
        })) {
            // The body carries the views string and false; the header value is read from GL.shared
            // under "javaz".
            ApiProvider.provide().getVedioMosabeghat(new PostChanelRequest(views,false),new HashMap<String, String>(){{
                        put("javaz", GL.shared.getString("javaz", ""));
                    }})
                    .enqueue(new Callback<PostChanelResponse>() {
                        @Override
                        public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response) {
                            Log.e("RES", " : " + String.valueOf(response.body()));
                            PostChanelResponse postChanelResponse = response.body();
                            if (postChanelResponse.getMsg().equals("logout")){
                                GL.logout(getActivity());
                            }else if (postChanelResponse.getMsg().equals("younumberkeyblock")){
                                GL.show_block_dialog(getActivity());
                            }else if (postChanelResponse.getMsg().equals("resetjavaz")){
                                // resetJavaz calls getPost again once the new value is saved, so
                                // this branch retries the load.
                                resetJavaz();
                            }else if (postChanelResponse.getMsg().equals("error")){
                                Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            }else {
                                List<PostItem> postsArry = postChanelResponse.getPost();
                                for (int x = 0; x < postsArry.size(); x++) {
                                    // Server dates are split as year-month-day; java.util.Date
                                    // counts years from 1900 and months from 0, so "2020-03-05"
                                    // becomes Date(120, 2, 5) before the Persian conversion.
                                    String[] dateC = postsArry.get(x).getDate().split("-");
                                    Date date = new Date(Integer.parseInt(dateC[0]) - 1900, Integer.parseInt(dateC[1]) - 1, Integer.parseInt(dateC[2]));
                                    int year = persianCalendar.getPersianYear(date);
                                    int month = persianCalendar.getPersianMonth(date);
                                    int day = persianCalendar.getPersianDayOfMonth(date);
                                    // The Persian date is written unpadded as year/month/day, so a
                                    // month of 1 stays "1", not "01".
                                    postsArry.get(x).setDate(year + "/" + month + "/" + day);
                                    // Posts whose file is an empty string are dropped; the adapter
                                    // is notified after each one that is kept.
                                    if (!postsArry.get(x).getFile().equals(""))
                                    {
                                        posts.add(postsArry.get(x));
                                        competitionVideoAdapter.notifyDataSetChanged();
                                    }
                                }
                                // update_new_view runs only in the data branch, not after a status
                                // message or a failure.
                                DATABASE.update_new_view(2);
                                // The error view appears when no post with a file was kept, even
                                // if the server returned items.
                                if (posts.size() == 0) {
                                    ShowError();
                                } else {
                                    error.setVisibility(View.GONE);
                                }
                            }
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<PostChanelResponse> call, Throwable t) {
                            // A failure only stops the spinner; the list and the error view keep
                            // their earlier state.
                            Log.i("ERROR", "Error: " + t.getMessage());
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Requests a new "javaz" value with the "key1" and "numberkey" preferences, stores it through
     * editor in the "Prefs" file and reloads with getPost; a "logout" reply logs out instead and a
     * failure is only logged.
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
                                getPost();
                            }
                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }

    private void INIT(View view) {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcyclr);
        posts = new ArrayList<PostItem>();
        error = (LinearLayout) view.findViewById(R.id.error);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }
}
