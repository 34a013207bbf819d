/*
 * Lists the user's coaches in a two-column staggered grid, fetched from the server on view
 * creation and on pull-to-refresh. getCoach gathers ids from the local DATABASE cursor for
 * argument 5 into a comma-terminated string, posts it through getMorabi with a javaz header, and
 * branches on the reply's msg. A "resetjavaz" reply makes resetJavaz trade the stored key1 and
 * numberkey for a new javaz, save it to preferences, and call getCoach again, so the two methods
 * can call each other in turn. The views, preferences and database that both need are created in
 * INIT, which therefore has to run first.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.myCoachAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCoachFragment extends Fragment {

    /**
     * Holds the list from the last successful reply; the adapter shares this reference rather than
     * a copy.
     */
    private List<MorabiItem> coaches;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    /**
     * The "Prefs" file supplies the credentials for resetJavaz, and editor, taken from it in INIT,
     * saves the renewed javaz.
     */
    private SharedPreferences shared;
    SharedPreferences.Editor editor;
    private myCoachAdapter coachAdapter;
    private JSONObject object = null;
    private JSONArray array = null;
    /**
     * Empty-state layout: made visible when the server returns no coaches, and hidden again as
     * soon as a load returns at least one.
     */
    private LinearLayout error;
    private DATABASE DATABASE;
    /**
     * Rebuilt from scratch at the start of each getCoach, so ids from an earlier load never carry
     * over into the next request.
     */
    String views="";
    public MyCoachFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_coach_my, container, false);

        // getCoach uses mSwipeLayout and DATABASE right away, so INIT must set them up first.
        INIT(view);
        getCoach();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh simply repeats getCoach, which manages the spinner from start to
                // finish.
                getCoach();
            }
        });
        return view;
    }
    private void INIT(View view)
    {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView=view.findViewById(R.id.rcyclr);
        coaches=new ArrayList<>();
        shared=getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        error=view.findViewById(R.id.error);
        editor=shared.edit();
    }
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // runtime permissions exist from Marshmallow on
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }
    private void resetJavaz()
    {

        // When checkInternet does not allow the request, nothing is sent; the retry listener calls
        // resetJavaz again from the start.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        }))
        {
            // Absent key1 or numberkey preferences fall back to empty strings, and the request is
            // still sent.
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1",""),shared.getString("numberkey",""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(@NonNull Call<JavazResponse> call, @NonNull Response<JavazResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    JavazResponse javazResponse=response.body();
                    // Every msg other than "logout" counts as success here, so its javaz is stored
                    // without further checks.
                    if (javazResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else
                    {
                        editor.putString("javaz",javazResponse.getJavaz());
                        // apply() makes the new javaz visible in memory right away and writes it
                        // to disk in the background.
                        editor.apply();
                        // This second getCoach is what finishes handling a "resetjavaz" reply; the
                        // retried request reads its header from GL.shared.
                        getCoach();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JavazResponse> call, @NonNull Throwable t) {
                    // The failure is only logged and no reload follows; the spinner was already
                    // stopped by the getCoach reply that led here.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
    private void getCoach()
    {
        // The spinner is switched on before the local query, so it already shows while the cursor
        // is read.
        mSwipeLayout.setRefreshing(true);
        views="";
        // Argument 5 is the same one later passed to update_new_view. Rows with 3, 8 and 21 in
        // column 1 produce "3,8,21,"; when the cursor has no rows, views stays "" and that value
        // is still posted.
        Cursor cr=DATABASE.select_New_View(5);
        while (cr.moveToNext())
        {
            views=views+cr.getInt(1)+",";
        }
        // The cursor is released before the request is queued, since the loop has already copied
        // every id the request needs.
        cr.close();
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getCoach();
            }
        }))
        {
            // The header map has exactly one entry, javaz, taken from GL.shared with "" when
            // unset; it is added in the anonymous HashMap's instance initializer.
            ApiProvider.provide().getMorabi(new PostChanelRequest(views,true), new HashMap<String, String>() {
                {
                    put("javaz",GL.shared.getString("javaz",""));
                }
            }).enqueue(new Callback<MorabiResponse>() {
                @Override
                public void onResponse(@NonNull Call<MorabiResponse> call, @NonNull Response<MorabiResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    MorabiResponse morabiResponse=response.body();
                    // Four msg values have their own branch, tested in this order; any other msg
                    // is treated as a successful list.
                    if (morabiResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else if (morabiResponse.getMsg().equals("younumberkeyblock"))
                    {
                        GL.show_block_dialog(getActivity());
                    }
                    else if (morabiResponse.getMsg().equals("resetjavaz"))
                        resetJavaz();
                    else if (morabiResponse.getMsg().equals("error"))
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    else
                    {
                        // The empty list made here is replaced on the next line, so coaches
                        // becomes the same list object the response returned.
                        coaches=new ArrayList<>();
                        coaches=morabiResponse.getMorabi();
                        // A new adapter and a new two-column layout manager are attached on each
                        // success, so the grid is rebuilt and scrolled back to the top.
                        coachAdapter=new myCoachAdapter(coaches,getActivity());
                        recyclerView.setHasFixedSize(true);
                        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(mStaggeredLayoutManager);
                        recyclerView.setAdapter(coachAdapter);
                        // Called only on this success branch, after the adapter is set; no other
                        // outcome reaches it, so it pairs with the select_New_View(5) read at the
                        // start.
                        DATABASE.update_new_view(5);
                        if (coaches.size()==0)
                            ShowError();
                        else
                            error.setVisibility(View.GONE);
                    }
                    // Shared by all msg branches; when the branch was resetjavaz, the reload it
                    // triggers turns the spinner back on.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<MorabiResponse> call, @NonNull Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    // Network failure stops the spinner and logs the cause; the list and the
                    // empty-state layout are left as they were.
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
