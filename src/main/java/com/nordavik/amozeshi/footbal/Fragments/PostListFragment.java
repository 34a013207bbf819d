/*
 * Shows posts from the server in a two-column staggered grid, and pull-to-refresh reloads the grid
 * from an empty list. getPost gathers ids from the rows returned by DATABASE.select_New_View(1)
 * and sends them with a javaz header. On a normal reply it converts each post's date to the
 * Persian calendar, keeps only posts whose file is non-empty, and then calls update_new_view(1).
 * Other server messages lead to logout, a block dialog, an error toast or resetJavaz. resetJavaz
 * fetches a new javaz value, stores it and runs getPost again.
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

import com.nordavik.amozeshi.footbal.Adapters.postAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostListFragment extends Fragment {

    /**
     * Backing list shared with postAdapter. getPost only appends to it, so a reload has to start
     * from a new list, as onRefresh does.
     */
    private List<PostItem> posts;
    private RecyclerView recyclerView;
    private postAdapter postAdapter;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private DATABASE DATABASE;
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    private LinearLayout error;

    /**
     * Comma-separated ids built by getPost from the local cursor. getPost resets it on each call
     * so ids from an earlier load are not sent again.
     */
    String views = "";

    public PostListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        INIT(view);
        // INIT must run first because it creates posts and looks up recyclerView and mSwipeLayout,
        // which are used here.
        postAdapter = new postAdapter(posts, getActivity());
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(postAdapter);
        getPost();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A new list and adapter drop the items already shown. The response callback reads
                // the posts and postAdapter fields at the moment it runs, so it fills these new
                // objects rather than the old ones.
                posts = new ArrayList<PostItem>();
                postAdapter = new postAdapter(posts, getActivity());
                recyclerView.setHasFixedSize(true);
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                recyclerView.setAdapter(postAdapter);
                getPost();
            }
        });
        return view;
    }

    private void getPost() {
        // The spinner is turned off again in both onResponse and onFailure.
        mSwipeLayout.setRefreshing(true);
        views = "";
        // Column 1 of each row is read as an int and followed by a comma, so values 5 and 9 give
        // "5,9,".
        Cursor cursor = DATABASE.select_New_View(1);
        while (cursor.moveToNext()) {
            views += cursor.getInt(1) + ",";
        }
        cursor.close();
        // The request is sent only when GL.checkInternet returns true. The listener passed to it
        // calls getPost again.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getPost();
            }
        })) {
            Call<PostChanelResponse> call = ApiProvider.provide().getPostChanel(new PostChanelRequest(views, false), new HashMap<String, String>() {
                {
                    // The javaz header value is read from GL.shared each time a request is built.
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            });
            call.enqueue(new Callback<PostChanelResponse>() {
                @Override
                public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response) {
                    Log.e("RES", " : " + response.body());
                    PostChanelResponse responses = response.body();
                    // The messages are tested in this order. Any message other than these four
                    // counts as success, and the post list is read.
                    if (responses.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else if (responses.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());
                    } else if (responses.getMsg().equals("resetjavaz")) {
                        resetJavaz();
                    } else if (responses.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        List<PostItem> articles = responses.getPost();
                        for (int i = 0; i < articles.size(); i++) {
                            persianCalendar pCal = new persianCalendar();
                            String[] split = articles.get(i).getDate().split("-");
                            // This Date constructor takes years since 1900 and a zero-based month,
                            // so "2021-03-15" becomes new Date(121, 2, 15).
                            Date date = new Date(Integer.parseInt(split[0]) - 1900, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                            int year = pCal.getPersianYear(date);
                            int month = pCal.getPersianMonth(date);
                            int day = pCal.getPersianDayOfMonth(date);
                            // The date is replaced by the Persian year/month/day, with no zero
                            // padding.
                            articles.get(i).setDate(year + "/" + month + "/" + day);
                            // Posts with an empty file are skipped, and the adapter is notified
                            // after each post that is added.
                            if (!articles.get(i).getFile().equals("")) {
                                posts.add(articles.get(i));
                                postAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs once after the whole batch, and only in the success branch.
                        DATABASE.update_new_view(1);
                        // The error panel is shown only when no post was kept; otherwise it is
                        // hidden.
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
                    // A failure is only logged. The list and the error panel stay as they were.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }


    }

    /**
     * Creates the DATABASE helper, finds the views and starts with an empty posts list.
     */
    private void INIT(View view) {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcyclr);
        posts = new ArrayList<>();
        error = view.findViewById(R.id.error);
        // resetJavaz reads key1 and numberkey from these "Prefs" preferences and writes javaz back
        // through editor.
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    /**
     * Runs when the server replies "resetjavaz". It requests a new javaz value using key1 and
     * numberkey, saves it with apply and then repeats getPost. A "logout" reply logs out instead.
     */
    private void resetJavaz() {
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            Call<JavazResponse> call1 = ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")));
            call1.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse responses1 = response.body();
                    if (responses1.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else {
                        editor.putString("javaz", responses1.getJavaz());
                        editor.apply();
                        getPost();
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // A failed javaz request is only logged, and getPost is not retried.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }
}
