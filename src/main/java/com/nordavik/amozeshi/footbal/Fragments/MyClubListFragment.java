/*
 * Shows the user's clubs in a two-column staggered grid that is loaded from the server when the
 * view is created and again on each pull-to-refresh. Each load reads ids from the local DATABASE
 * cursor for argument 3, joins them into a comma-terminated string and posts it with a javaz
 * header. The reply's msg field then picks one outcome: log out, show the block dialog, fetch a
 * new javaz and reload, show an error toast, or show the list. INIT must run before any load,
 * because both requests use the views, preferences and database it sets up.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.myClubAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyClubListFragment extends Fragment {

    /**
     * Replaced by the server's list on every successful load; the adapter is handed this same
     * reference.
     */
    private List<ClubsItem> clubs;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    /**
     * Private "Prefs" file: resetJavaz reads key1 and numberkey from it, and editor writes the
     * refreshed javaz back into it.
     */
    private SharedPreferences shared;
    SharedPreferences.Editor editor;
    private myClubAdapter clubAdapter;
    /**
     * Placeholder layout that is shown when a successful load returns zero clubs and hidden when
     * the list is non-empty.
     */
    private LinearLayout error;
    private DATABASE DATABASE;
    /**
     * Comma-terminated id list, rebuilt from the cursor at the start of each getClub and sent in
     * the request body.
     */
    String views="";
    public MyClubListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_list_my, container, false);

        // INIT has to come first, because getClub immediately uses mSwipeLayout and DATABASE,
        // which are still null until INIT sets them.
        INIT(view);
        //Start Getting Club
        getClub();

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe repeats the full load; getClub turns the spinner on itself and clears it
                // when the reply or the failure arrives.
                getClub();
            }
        });
        return view;
    }
    private void INIT(View view)
    {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView=view.findViewById(R.id.rcyclr);

        clubs=new ArrayList<>();
        shared=getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        error=view.findViewById(R.id.error);
        editor=shared.edit();

    }
    private void resetJavaz()
    {
        // checkInternet decides whether to go ahead; the listener passed to it re-enters
        // resetJavaz, so any retry it triggers starts this method over.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        }))
        {
            // If key1 or numberkey has never been stored, it is sent as an empty string rather
            // than left out.
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1",""),shared.getString("numberkey",""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(@NonNull Call<JavazResponse> call, @NonNull Response<JavazResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    JavazResponse javazResponse=response.body();
                    // Only "logout" is handled specially; any other msg is taken as success, and
                    // its javaz value is stored.
                    if (javazResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else
                    {
                        editor.putString("javaz",javazResponse.getJavaz());
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the new value can be read right away.
                        editor.apply();
                        // Reloading completes the recovery that a "resetjavaz" reply started; the
                        // new request reads its header from GL.shared.
                        getClub();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JavazResponse> call, @NonNull Throwable t) {
                    // The failure is only logged; the getClub reply that led here has already
                    // cleared the spinner, so the screen keeps its earlier content.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
    private void getClub()
    {

        mSwipeLayout.setRefreshing(true);
        views="";
        // Argument 3 matches the update_new_view(3) call on the success path. For example, rows
        // whose column 1 holds 7 and 12 give "7,12,"; an empty cursor leaves views as "", and that
        // is still sent.
        Cursor cr=DATABASE.select_New_View(3);
        while (cr.moveToNext())
        {
            views=views+cr.getInt(1)+",";
        }
        // The cursor is closed before the network call, because the loop has already copied
        // everything the request needs.
        cr.close();
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getClub();
            }
        }))
        {
            // The header map is an anonymous HashMap subclass whose initializer adds one javaz
            // entry, read from GL.shared with "" as the default.
            ApiProvider.provide().getClub(new PostChanelRequest(views,true), new HashMap<String, String>() {
                {
                    put("javaz",GL.shared.getString("javaz",""));
                }
            }).enqueue(new Callback<ClubResponse>() {
                @Override
                public void onResponse(@NonNull Call<ClubResponse> call, @NonNull Response<ClubResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    ClubResponse clubResponse=response.body();
                    // The msg checks run in order and exactly one branch runs; any msg other than
                    // the four named ones counts as success.
                    if (clubResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else if (clubResponse.getMsg().equals("younumberkeyblock"))
                    {
                        GL.show_block_dialog(getActivity());
                    }
                    else if (clubResponse.getMsg().equals("resetjavaz"))
                        resetJavaz();
                    else if (clubResponse.getMsg().equals("error"))
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    else
                    {

                        // The new ArrayList is overwritten on the next line, so clubs ends up as
                        // the exact list object from the response.
                        clubs=new ArrayList<>();
                        clubs=clubResponse.getClubs();
                        // Each success attaches a new adapter and a new layout manager instead of
                        // updating the old ones, so the grid starts again from the top.
                        clubAdapter=new myClubAdapter(clubs,getActivity());
                        recyclerView.setHasFixedSize(true);
                        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(mStaggeredLayoutManager);
                        recyclerView.setAdapter(clubAdapter);
                        // Reached only on the success branch, after the list is attached; on
                        // logout, block, resetjavaz, error or network failure it is not called.
                        DATABASE.update_new_view(3);
                        if (clubs.size()==0)
                            ShowError();
                        else
                            error.setVisibility(View.GONE);
                    }
                    // Runs after every msg branch, including resetjavaz, whose follow-up getClub
                    // turns the spinner back on.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<ClubResponse> call, @NonNull Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    // A transport failure only logs and stops the spinner; the list and the
                    // placeholder stay as they were.
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }
    }
    private void ShowError()
    {
        error.setVisibility(View.VISIBLE);
    }

}
