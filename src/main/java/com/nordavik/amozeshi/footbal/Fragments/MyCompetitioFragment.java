/*
 * Shows the user's competitions in a vertical list that loads on view creation and again on every
 * pull-to-refresh. getCompetition turns the local DATABASE cursor for argument 4 into a
 * comma-terminated id string, sends it through getMosabeghat with a javaz header, and acts on the
 * reply's msg. A "resetjavaz" reply hands off to resetJavaz, which exchanges the stored key1 and
 * numberkey for a new javaz, writes it to preferences and calls getCompetition again. INIT
 * prepares the database, views and preferences these calls rely on, so it must run before either
 * of them.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.MyCompetitionAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatResponse;
import com.nordavik.amozeshi.footbal.addCompetitionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCompetitioFragment extends Fragment {


    /**
     * Points at the list from the latest successful reply, and the adapter is built on that same
     * object.
     */
    private List<MosabeghatItem> competitions;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    /**
     * The "Prefs" file, opened in INIT, supplies key1 and numberkey for resetJavaz and receives
     * the renewed javaz through editor.
     */
    private SharedPreferences shared;
    SharedPreferences.Editor editor;
    private MyCompetitionAdapter competitionAdapter;
    private JSONObject object = null;
    private JSONArray array = null;
    /**
     * Shown only when a successful reply has an empty list; hidden after any successful reply that
     * has at least one item.
     */
    private LinearLayout error;
    private DATABASE DATABASE;
    /**
     * Cleared and rebuilt at the start of each getCompetition, then sent in the request body.
     */
    String views="";
    public MyCompetitioFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_competitio_my, container, false);

        // INIT must come first, because getCompetition and the preference check below both use
        // fields that INIT creates.
        INIT(view);
        if (shared.getBoolean("TABLIGHAT",false))
            ShowAds(view);
        getCompetition();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the whole load; getCompetition turns the spinner on at its
                // start and off when the reply or failure comes back.
                getCompetition();
            }
        });
        return view;
    }
    private void INIT(View view)
    {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView=view.findViewById(R.id.rcyclr);
        competitions=new ArrayList<>();
        error=view.findViewById(R.id.error);
        // getActivity() is non-null here because INIT is only called from onCreateView, which runs
        // while the fragment is attached.
        shared=getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor=shared.edit();
    }
    private void addCompetition() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(getActivity(), addCompetitionActivity.class));
        } else {
            checkRunTimePermission();
        }
    }

    private void checkRunTimePermission() {

        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // runtime permissions exist from Marshmallow on
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }
    private void getCompetition()
    {
        // The refresh indicator is turned on first, so it covers both the local query and the
        // network wait.
        mSwipeLayout.setRefreshing(true);
        views="";
        // Argument 4 matches update_new_view(4) on the success path. For rows with 2 and 15 in
        // column 1, views becomes "2,15,"; with no rows it stays "", and the request still goes
        // out.
        Cursor cr=DATABASE.select_New_View(4);
        while (cr.moveToNext())
        {
            views=views+cr.getInt(1)+",";
        }
        // The cursor is closed before the call is queued, since every id it held is already copied
        // into views.
        cr.close();
        // If checkInternet returns false, no request is made; its listener restarts getCompetition
        // from the top, rebuilding views again.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getCompetition();
            }
        }))
        {
            // An anonymous HashMap subclass adds the single javaz header in its initializer,
            // reading GL.shared and defaulting to "".
            ApiProvider.provide().getMosabeghat(new PostChanelRequest(views,true), new HashMap<String, String>() {
                {
                    put("javaz",GL.shared.getString("javaz",""));
                }
            }).enqueue(new Callback<MosabeghatResponse>() {
                @Override
                public void onResponse(@NonNull Call<MosabeghatResponse> call, @NonNull Response<MosabeghatResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    MosabeghatResponse mosabeghatResponse=response.body();
                    // Exactly one branch runs, tested in this order: "logout",
                    // "younumberkeyblock", "resetjavaz", "error"; anything else is taken as a
                    // successful list.
                    if (mosabeghatResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else if (mosabeghatResponse.getMsg().equals("younumberkeyblock"))
                    {
                        GL.show_block_dialog(getActivity());
                    }
                    else if (mosabeghatResponse.getMsg().equals("resetjavaz"))
                        resetJavaz();
                    else if (mosabeghatResponse.getMsg().equals("error"))
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    else
                    {
                        // This empty list is immediately replaced by the one from the response,
                        // which the adapter then shares.
                        competitions=new ArrayList<>();
                        competitions=mosabeghatResponse.getMosabeghat();
                        competitionAdapter=new MyCompetitionAdapter(competitions,getActivity());
                        // The default LinearLayoutManager is vertical; replacing it and the
                        // adapter on every success rebuilds the list from the top.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(competitionAdapter);
                        // Runs only after a list has been shown; every other msg and any network
                        // failure skip it.
                        DATABASE.update_new_view(4);
                        if (competitions.size()==0)
                            ShowError();
                        else
                            error.setVisibility(View.GONE);

                    }
                    // Stops the spinner for every msg; after a resetjavaz reply, the follow-up
                    // getCompetition starts it again.
                    mSwipeLayout.setRefreshing(false);
                }
                @Override
                public void onFailure(@NonNull Call<MosabeghatResponse> call, @NonNull Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    // On transport failure the cause is only logged and the spinner stops; the
                    // screen keeps its previous list and empty-state setting.
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }
    }
    private void resetJavaz()
    {
        // The retry listener passed to checkInternet calls resetJavaz again, so a retry repeats
        // the token request from the start.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        }))
        {
            // key1 and numberkey default to "" when never stored, and the request is sent
            // regardless.
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1",""),shared.getString("numberkey",""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(@NonNull Call<JavazResponse> call, @NonNull Response<JavazResponse> response) {
                    Log.e("RES"," : " + String.valueOf(response.body()));
                    JavazResponse javazResponse=response.body();
                    // Only "logout" is checked; any other msg is treated as success, and its javaz
                    // is saved.
                    if (javazResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else
                    {
                        editor.putString("javaz",javazResponse.getJavaz());
                        // apply() makes the new javaz visible in memory at once and writes it to
                        // disk in the background.
                        editor.apply();
                        // Completes the "resetjavaz" recovery by reloading; the retried request
                        // reads its header from GL.shared.
                        getCompetition();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JavazResponse> call, @NonNull Throwable t) {
                    // Only logged and nothing is retried; the spinner was already stopped by the
                    // getCompetition reply that called this method.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }

    }
    private void ShowAds(View view)
    {

    }
    private void ShowError()
    {
        // Only shows the layout; hiding it again is done in getCompetition when a later load
        // returns items.
        error.setVisibility(View.VISIBLE);
    }

}
