/*
 * Shows a refreshable two-column grid of coach items fetched from the server and offers buttons to
 * add or edit. Each load first gathers a comma-separated list of ids from the local DATABASE
 * cursor. It sends that list with a "javaz" header and branches on the response's msg field. A
 * "resetjavaz" reply calls resetJavaz, which stores a new javaz value in the "Prefs" shared
 * preferences and then repeats getCoach. A successful reply rebuilds the adapter and marks the
 * local view data as updated. Adding a coach opens addCoucherActivity only after the storage and
 * location permissions are granted, and otherwise asks for them.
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nordavik.amozeshi.footbal.Adapters.coachAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiResponse;
import com.nordavik.amozeshi.footbal.addCoucherActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class coachFragment extends Fragment
{
    private List<MorabiItem> coaches;
    private RecyclerView recyclerView;
    private coachAdapter coachAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private FloatingActionButton ADD , EDIT;
    private LinearLayout error;
    /**
     * Local database helper, used both to read the ids sent with each request and to record a
     * successful load.
     */
    private DATABASE DATABASE;
    private SharedPreferences shared;
    /**
     * Editor over shared, created once in INIT and used by resetJavaz to store the new javaz
     * value.
     */
    SharedPreferences.Editor editor;
    private JSONObject object = null;
    private JSONArray array = null;
    /**
     * Rebuilt from scratch on each getCoach call, so ids from an earlier call are not carried
     * over.
     */
    String views = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.fragment_coach, container, false);

        INIT(view);

        // Starts the first load as soon as the view exists; pull-to-refresh below runs the same
        // method.
        getCoach();

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getCoach();
            }
        });

        ADD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addCoucher();
            }
        });

        EDIT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Edit shows a dialog from GL instead of opening a screen from this fragment.
                GL.show_edit_dialog(getActivity());
            }
        });

        return view;
    }

    /**
     * Binds views and creates the helpers that getCoach needs, so it must run before the first
     * getCoach call.
     */
    private void INIT(View view)
    {
        EDIT = view.findViewById(R.id.edit);
        DATABASE = new DATABASE(getActivity());
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcyclr);
        coaches = new ArrayList<>();
        ADD = view.findViewById(R.id.add);
        shared = getActivity().getSharedPreferences("Prefs" , Context.MODE_PRIVATE);
        error = view.findViewById(R.id.error);
        editor = shared.edit();
    }

    /**
     * On API 23 and above, asks for all four permissions in one system request with request code
     * 11111; below that, nothing is requested at run time.
     */
    private void checkRunTimePermission()
    {
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // ask the user for the permissions at runtime
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }


    /**
     * Asks the server for a new javaz value using the stored key1 and numberkey, then reloads the
     * list with it.
     */
    private void resetJavaz()
    {
        // checkInternet receives a retry callback that calls this method again; the request body
        // runs only when it returns true.
        if(GL.checkInternet(getActivity(), new GL.OnRetClickListener()
        {
            @Override
            public void onRetClick()
            {
                resetJavaz();
            }
        }))
        {
            // Missing preference values are sent as empty strings.
            JavazRequest javazRequest=new JavazRequest(shared.getString("key1",""), shared.getString("numberkey",""));
            ApiProvider.provide().getJavaz(javazRequest).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES" ," : " + response.body());

                    JavazResponse javazResponse = response.body();

                    // A "logout" reply ends the session through GL instead of saving a value.
                    if(javazResponse.getMsg().equals("logout"))
                    {
                        GL.logout(getActivity());
                    }
                    else
                    {
                        // Saved before getCoach runs again, so the new request header can read the
                        // new value.
                        editor.putString("javaz" , javazResponse.getJavaz());
                        editor.apply();

                        getCoach();
                    }

                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }


    /**
     * Loads the coach list, shows the refresh spinner for the duration of the request, and
     * dispatches on the server's msg value.
     */
    private void getCoach()
    {
        // The spinner is turned off in both onResponse and onFailure.
        mSwipeLayout.setRefreshing(true);

        views = "";

        Cursor cursor = DATABASE.select_New_View(5);

        while (cursor.moveToNext())
        {
            // Reads the integer in cursor column 1 and appends a comma after each one, so rows
            // holding 3 and 7 give "3,7," with a trailing comma.
            views = views + cursor.getInt(1) + ",";
        }

        // Closed before the network call, since only the built string is needed afterwards.
        cursor.close();


        if(GL.checkInternet(getActivity(), new GL.OnRetClickListener()
        {
            @Override
            public void onRetClick()
            {
                getCoach();
            }
        }))
        {
            ApiProvider.provide().getMorabi(new PostChanelRequest(views , false), new HashMap<String, String>() {
                {
                    // The header value comes from GL.shared, not from this fragment's shared
                    // field.
                    put("javaz" , GL.shared.getString("javaz" ,""));
                }
            }).enqueue(new Callback<MorabiResponse>()
            {
                @Override
                public void onResponse(Call<MorabiResponse> call, Response<MorabiResponse> response)
                {
                    Log.e("RES", " : " + response.body());

                    MorabiResponse data = response.body();

                    // Checks run in order: logout, blocked key, reset of javaz, then a generic
                    // error; any other msg is treated as success.
                    if (data.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    }
                    else if(data.getMsg().equals("younumberkeyblock"))
                    {
                        GL.show_block_dialog(getActivity());
                    }
                    else if (data.getMsg().equals("resetjavaz")) {
                        // resetJavaz calls getCoach again after storing the new value, so this
                        // branch ends with a second request.
                        resetJavaz();
                    }
                    else if (data.getMsg().equals("error"))
                    {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // A new adapter and layout manager are created on every successful load,
                        // replacing the previous ones.
                        coaches = new ArrayList<>();

                        coaches = data.getMorabi();
                        coachAdapter = new coachAdapter(coaches, getActivity());
                        recyclerView.setHasFixedSize(true);
                        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(coachAdapter);

                        // Called only on the success branch, with the same argument 5 as the
                        // select_New_View call above.
                        DATABASE.update_new_view(5);

                        // An empty list shows the error layout; a non-empty one hides it again
                        // after an earlier empty result.
                        if (coaches.size() == 0)
                        {
                            ShowError();
                        } else {
                            error.setVisibility(View.GONE);
                        }
                    }

                    // Runs after every msg branch, including logout and error.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<MorabiResponse> call, Throwable t)
                {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }
    }


    /**
     * Opens addCoucherActivity only when write storage, fine location and coarse location are all
     * granted. Otherwise it requests those permissions plus read storage.
     */
    private void addCoucher()
    {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity() , Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity() , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            startActivity(new Intent(getActivity(), addCoucherActivity.class));
        } else
        {
            checkRunTimePermission();
        }
    }
    private void ShowError() {
        error.setVisibility(View.VISIBLE);
    }

}
