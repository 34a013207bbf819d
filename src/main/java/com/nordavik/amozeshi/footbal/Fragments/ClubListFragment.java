/*
 * Shows a two-column staggered grid of clubs loaded from the server, with pull-to-refresh, an add
 * button and an edit button. Each fetch first reads local database rows for the value 3 into a
 * comma-joined views string. It sends that string with a "javaz" header, then branches on the
 * reply's message: logout, block dialog, renewal of the value, an error toast, or showing the
 * list. A "resetjavaz" reply runs resetJavaz, which stores a new value and calls getClub again, so
 * the two methods can loop. Adding a club opens another activity only once storage and location
 * permissions are granted.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nordavik.amozeshi.footbal.Adapters.clubAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.addClubActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubListFragment extends Fragment {
    /**
     * Rebuilt from empty on every getClub call; holds the column-1 integers of the selected rows,
     * each followed by a comma, e.g. rows holding 5 and 9 give "5,9,".
     */
    String views = "";
    // UI
    private RecyclerView recyclerView;
    private clubAdapter clubAdapter;
    /**
     * Replaced by the server's list on each successful fetch; the empty list made in INIT is only
     * the starting value.
     */
    private List<ClubsItem> clubs;
    private FloatingActionButton ADD, EDIT;
    /**
     * Layout made visible when the server returns an empty club list and hidden when the list has
     * items.
     */
    private LinearLayout error;
    // UTL
    private DATABASE DATABASE;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Private "Prefs" preferences; key1 and numberkey are read from here and the renewed javaz
     * value is written through editor.
     */
    private SharedPreferences shared;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_list, container, false);
        INIT(view);
        // Called only after INIT, because getClub uses mSwipeLayout, DATABASE and the preferences
        // that INIT sets up.
        getClub();
        // Pull-to-refresh reruns the same fetch, including the database read and the message
        // branching.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClub();
            }
        });
        ADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClub();
            }
        });
        EDIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GL.show_edit_dialog(getActivity());
            }
        });

        return view;
    }

    /**
     * Must run before any other method here, since it binds every view and creates the database
     * helper, preferences and editor they use; the editor is made once and reused for later
     * writes.
     */
    private void INIT(View view) {
        EDIT = view.findViewById(R.id.edit);
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcyclr);
        clubs = new ArrayList<>();
        ADD = view.findViewById(R.id.add);
        shared = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        error = view.findViewById(R.id.error);
        editor = shared.edit();
    }

    /**
     * All three checked permissions must be granted to open addClubActivity; if any is missing,
     * the permissions are requested and nothing opens, so the user has to tap again after
     * granting.
     */
    private void addClub() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            Intent intent = new Intent(getActivity(), addClubActivity.class);
            startActivity(intent);
        } else {
            checkRunTimePermission();
        }
    }

    /**
     * Requests four permissions, READ_EXTERNAL_STORAGE among them, in a single dialog.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Below API 23 runtime requests are skipped, because on those versions permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request goes through the host activity, so the result is delivered to that
            // activity under request code 11111.
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }

    /**
     * Asks the server for a new javaz value using the stored key1 and numberkey, each an empty
     * string when absent. GL.checkInternet decides whether to go ahead; its retry listener calls
     * this method again, so the request is sent only when that check passes.
     */
    private void resetJavaz() {
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            ApiProvider.provide().getJavaz(new JavazRequest(
                            shared.getString("key1", ""),
                            shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {
                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + response.body());
                            JavazResponse rep = response.body();
                            // A "logout" reply ends the session through GL instead of saving a
                            // value.
                            if (rep.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else {
                                // The renewed value is saved, then the club fetch runs again;
                                // another "resetjavaz" reply would lead back here.
                                editor.putString("javaz", rep.getJavaz());
                                editor.apply();
                                getClub();
                            }
                        }

                        // A failed renewal is only logged; getClub is not retried from here.
                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // Log error here since request failed
                            Log.i("ERROR", "Error: " + t.getMessage());

                        }
                    });
        }
    }

    /**
     * Loads the club list. It reads the rows to report, sends them with the javaz header, and acts
     * on the reply's message; success replaces the adapter and marks value 3 as viewed.
     */
    private void getClub() {
        // The spinner is cleared at the end of onResponse and in onFailure.
        mSwipeLayout.setRefreshing(true);
        views = "";
        // Value 3 is the one this fragment also passes to update_new_view after a successful load.
        Cursor c = DATABASE.select_New_View(3);
        while (c.moveToNext()) {
            views += c.getInt(1) + ",";
        }
        // The cursor is closed before the network call, since only the built string is needed
        // afterwards.
        c.close();
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getClub();
            }
        })) {
            // The double-brace block builds an anonymous HashMap subclass holding the single javaz
            // header, read from GL.shared.
            ApiProvider.provide().getClub(new PostChanelRequest(views, false),
                            new HashMap<String, String>() {
                                {
                                    put("javaz", GL.shared.getString("javaz", ""));
                                }
                            })
                    .enqueue(new Callback<ClubResponse>() {
                        @Override
                        public void onResponse(Call<ClubResponse> call, Response<ClubResponse> response) {
                            Log.e("RES", " : " + response.body());
                            ClubResponse clb = response.body();
                            // Messages are tested in this order; any other message, a normal
                            // success included, falls to the final branch.
                            if (clb.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else if (clb.getMsg().equals("younumberkeyblock")) {
                                GL.show_block_dialog(getActivity());
                            } else if (clb.getMsg().equals("resetjavaz")) {
                                resetJavaz();
                            } else if (clb.getMsg().equals("error")) {
                                Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                // The list returned by getClubs replaces the freshly made
                                // ArrayList at once.
                                clubs = new ArrayList<>();
                                clubs = clb.getClubs();
                                clubAdapter = new clubAdapter(clubs, getActivity());
                                recyclerView.setHasFixedSize(true);
                                // A new adapter and a two-column vertical staggered layout are set
                                // on every successful refresh.
                                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(clubAdapter);
                                // Value 3 is marked only after a list was shown, so a rejected or
                                // failed fetch sends the same views string next time.
                                DATABASE.update_new_view(3);
                                // An empty list shows the error layout; otherwise it is hidden,
                                // clearing what an earlier empty result showed.
                                if (clubs.size() == 0) {
                                    ShowError();
                                }else {
                                    error.setVisibility(View.GONE);
                                }
                            }
                            // Runs for every message branch; after "resetjavaz" the follow-up
                            // getClub turns the spinner on again.
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<ClubResponse> call, Throwable t) {
                            // Log error here since request failed
                            Log.i("ERROR", "Error: " + t.getMessage());
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
        }
    }

    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }
}
