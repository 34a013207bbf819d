/*
 * Shows a single-column list of competitions loaded from the server, with pull-to-refresh, an add
 * button and an edit button. Each fetch reads local database rows for the value 4 into a
 * comma-joined views string and sends it with a "javaz" header. The reply's message picks logout,
 * a block dialog, renewal of the value, an error toast, or showing the list. On "resetjavaz",
 * resetJavaz saves a fresh value and calls getCompetition again, which may repeat. Adding a
 * competition opens another activity only when storage and location permissions are granted.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nordavik.amozeshi.footbal.Adapters.CompetitionAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompetitioFragment extends Fragment {

    /**
     * Cleared at the start of each getCompetition call and refilled with the column-1 integers of
     * the selected rows, each followed by a comma, e.g. 2 and 7 give "2,7,".
     */
    private String views = "";
    // UI
    private RecyclerView recyclerView;
    private CompetitionAdapter competitionAdapter;
    /**
     * Swapped for the server's list after each successful fetch; INIT's empty list is only the
     * starting value.
     */
    private List<MosabeghatItem> competitions;
    private FloatingActionButton ADD, EDIT;
    /**
     * Visible when the server returns no competitions, hidden when it returns some.
     */
    private LinearLayout error;
    // UTL
    private DATABASE DATABASE;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Private "Prefs" preferences; resetJavaz reads key1 and numberkey from them and writes javaz
     * through editor.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_competitio, container, false);
        INIT(view);
        // Must come after INIT, because getCompetition uses the swipe layout, database helper and
        // preferences that INIT creates.
        getCompetition();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompetition();
            }
        });
        ADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCompetition();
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
     * Runs before every other method here; it binds the views and creates the database helper,
     * preferences and the one editor reused for later writes.
     */
    private void INIT(View view) {
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        EDIT = view.findViewById(R.id.edit);
        recyclerView = view.findViewById(R.id.rcyclr);
        competitions = new ArrayList<>();
        ADD = view.findViewById(R.id.add);
        error = view.findViewById(R.id.error);
        shared = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        editor = shared.edit();
    }

    /**
     * Write storage and both location permissions must all be granted to open
     * addCompetitionActivity; otherwise permissions are requested and the tap does nothing more.
     */
    private void addCompetition() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            Intent intent = new Intent(getActivity(), addCompetitionActivity.class);
            startActivity(intent);
        } else {
            checkRunTimePermission();
        }
    }

    /**
     * Asks for four permissions at once, READ_EXTERNAL_STORAGE included.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Skipped below API 23, where permissions are granted at install time and no runtime
        // request applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Because the host activity is passed, the outcome is delivered to that activity with
            // request code 11111.
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }

    /**
     * Loads competitions. It gathers the rows for value 4, sends them with the javaz header, and
     * handles the reply's message; success installs a new adapter and marks value 4 as viewed.
     */
    private void getCompetition() {
        // onResponse and onFailure each turn the spinner off at their end.
        mSwipeLayout.setRefreshing(true);
        views = "";
        Cursor c = DATABASE.select_New_View(4);
        while (c.moveToNext()) {
            views += c.getInt(1) + ",";
        }
        // Closed before the request, because only the views string is used from here on.
        c.close();
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getCompetition();
            }
        })) {
            // The header map is an anonymous HashMap subclass holding only javaz, read from
            // GL.shared.
            ApiProvider.provide()
                    .getMosabeghat(new PostChanelRequest(views, false),
                            new HashMap<String, String>() {
                                {
                                    put("javaz", GL.shared.getString("javaz", ""));
                                }
                            })

                    .enqueue(new Callback<MosabeghatResponse>() {
                        @Override
                        public void onResponse(Call<MosabeghatResponse> call, Response<MosabeghatResponse> response) {
                            Log.e("RES", " : " + response.body());
                            MosabeghatResponse rep = response.body();
                            // Checked in order; any message not matched, a normal success
                            // included, reaches the final branch.
                            if (rep.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else if (rep.getMsg().equals("younumberkeyblock")) {
                                GL.show_block_dialog(getActivity());
                            } else if (rep.getMsg().equals("resetjavaz")) {
                                resetJavaz();
                            } else if (rep.getMsg().equals("error")) {
                                Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                competitions = new ArrayList<>();
                                // The list from getMosabeghat replaces the ArrayList created on
                                // the line above.
                                competitions = rep.getMosabeghat();
                                competitionAdapter = new CompetitionAdapter(competitions, getActivity());
                                // A new linear layout manager and adapter are attached on every
                                // successful refresh.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setAdapter(competitionAdapter);
                                // Marked only after a list is shown, so rejected or failed fetches
                                // resend the same views string.
                                DATABASE.update_new_view(4);
                                // An empty list shows the error layout, and a non-empty one hides
                                // it, undoing an earlier empty result.
                                if (competitions.size() == 0) {
                                    ShowError();
                                } else {
                                    error.setVisibility(View.GONE);
                                }
                            }
                            // Runs for every message branch; after "resetjavaz" the later
                            // getCompetition call shows the spinner again.
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<MosabeghatResponse> call, Throwable t) {
                            // Log error here since request failed
                            Log.i("ERROR", "Error: " + t.getMessage());
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Requests a new javaz value from key1 and numberkey, each an empty string when unset.
     * GL.checkInternet gates the request, and its retry listener calls this method again.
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
                            // "logout" ends the session through GL; no value is stored.
                            if (rep.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else {
                                // The new value is saved and the competition fetch is repeated;
                                // another "resetjavaz" reply comes back here.
                                editor.putString("javaz", rep.getJavaz());
                                editor.apply();
                                getCompetition();
                            }
                        }

                        // Failure is only logged, and getCompetition is not called again.
                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // Log error here since request failed
                            Log.i("ERROR", "Error: " + t.getMessage());

                        }
                    });
        }
    }

    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }
}
