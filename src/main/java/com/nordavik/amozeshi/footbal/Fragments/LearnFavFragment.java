/*
 * Lists the lessons the user has marked as favourites. getLearn loads the full lesson tree with a
 * "javaz" header while a progress line hides the content. The data branch stores the result in the
 * static learnItems, and SetData walks every sub-item, keeping those whose id maps to true in the
 * "Prefs" file. Status messages log out, show the block dialog, reset "javaz" and reload, or toast
 * an error. The favourites are computed once per view creation, as there is no refresh listener.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavik.amozeshi.footbal.Adapters.favAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnItem;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.SubItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearnFavFragment extends Fragment {

    LinearLayout progLine;
    RelativeLayout relative;
    private ArrayList<SubItem> favs;
    private RecyclerView recyclerView;
    private SharedPreferences shared;
    /**
     * Static, so all instances share it; resetJavaz writes the new "javaz" value through it.
     */
    static SharedPreferences.Editor editor;
    private favAdapter favAdapter;
    LinearLayout error;
    /**
     * Public and static, holding the last lesson list loaded by any instance; SetData reads it
     * right after it is assigned.
     */
    public static List<LearnItem> learnItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_fav, container, false);
        // INIT must run first: getLearn and SetData use the views and preferences it assigns.
        INIT(view);
        getLearn();
        return view;
    }

    /*
     *Init
     * is
     * Def
     * The
     * Object
     */
    private void INIT(View view) {
        progLine = (LinearLayout) view.findViewById(R.id.progLine);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcyclerFAV);
        error = (LinearLayout) view.findViewById(R.id.error);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        editor = shared.edit();
    }
    /*
     * Set
     * The
     * Data
     * In
     * RcyclerView
     */
    private void SetData() {
        // A new list and adapter replace the previous ones, so a reload after resetJavaz does not
        // duplicate entries.
        favs = new ArrayList<SubItem>();
        favAdapter = new favAdapter(favs, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(favAdapter);
        // Each sub-item of each lesson is checked against a boolean preference keyed by its id as
        // a string, so id 12 is looked up as "12", and it counts as false when absent.
        for (int x = 0; x < learnItems.size(); x++) {
            for (int y = 0; y < learnItems.get(x).getSub().size(); y++) {
                if (shared.getBoolean("" + learnItems.get(x).getSub().get(y).getId(), false)) {
                    // Only subject, icon and id are copied into a new SubItem for the adapter.
                    favs.add(
                            new SubItem(learnItems.get(x).getSub().get(y).getSubject(),
                                    learnItems.get(x).getSub().get(y).getIcon(),
                                    learnItems.get(x).getSub().get(y).getId())
                    );
                }
            }
        }
        // The adapter was attached to the empty list above, so one notification after the loop
        // shows all matches.
        favAdapter.notifyDataSetChanged();
        // The error view appears when no sub-item is marked, including when the lesson list is
        // empty.
        if (favs.size() == 0) {
            error.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.GONE);
        }
    }
    /*
     * Get
     * Learn
     */
    private void getLearn() {
        // The progress line is shown and the content hidden until a response arrives; onResponse
        // reverses both whatever the message.
        progLine.setVisibility(View.VISIBLE);
        relative.setVisibility(View.GONE);
        // Sent only when GL.checkInternet returns true; its listener calls getLearn again.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getLearn();
            }
        })) {
            // The request has no body; the "javaz" header is read from GL.shared.
            ApiProvider.provide().getLearn(new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }})
                    .enqueue(new Callback<LearnResponse>() {
                        @Override
                        public void onResponse(Call<LearnResponse> call, Response<LearnResponse> response) {
                            Log.e("RES", " : " + String.valueOf(response.body()));
                            LearnResponse learnResponse = response.body();
                            if (learnResponse.getMsg().equals("logout")) {
                                GL.logout(getActivity());
                            } else if (learnResponse.getMsg().equals("younumberkeyblock")) {
                                GL.show_block_dialog(getActivity());
                            } else if (learnResponse.getMsg().equals("resetjavaz")) {
                                resetJavaz();
                            } else if (learnResponse.getMsg().equals("error")) {
                                Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                learnItems = new ArrayList<LearnItem>();
                                learnItems = learnResponse.getLearn();
                                SetData();
                            }
                            progLine.setVisibility(View.GONE);
                            relative.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<LearnResponse> call, Throwable t) {
                            Log.i("ERROR", "Error: " + t.getMessage());
                            // On failure only the progress line is hidden; relative stays hidden,
                            // so neither the list nor the error view shows.
                            progLine.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Gets a new "javaz" value using the "key1" and "numberkey" preferences, saves it and calls
     * getLearn again, which rebuilds the favourites; a "logout" reply logs out instead and a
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
                                getLearn();
                            }
                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
}
