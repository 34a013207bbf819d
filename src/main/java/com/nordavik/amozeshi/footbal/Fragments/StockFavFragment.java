/*
 * Loads stock items from the stocks endpoint into a vertical list. While the request runs, a
 * progress line is shown and the content container is hidden. The request sends a StockRequest
 * with fixed arguments and a javaz header. The reply message leads to logout, a block dialog, an
 * error toast or resetJavaz, which fetches and saves a new javaz value and calls getStock again.
 * Each list reply gets a new stockAdapter, and the error panel is shown when the list is null or
 * empty.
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

import com.nordavik.amozeshi.footbal.Adapters.stockAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StockRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StockItem;
import com.nordavik.amozeshi.footbal.ResponseModels.StockResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFavFragment extends Fragment {

    LinearLayout progLine;
    private RecyclerView recyclerView;
    /**
     * Null until the first list reply. The message branches leave it unchanged, so the empty check
     * after them sees its earlier value.
     */
    private List<StockItem> stock;
    stockAdapter stockAdapter;
    private SharedPreferences shared;
    /**
     * Static, so all instances share it, and each INIT replaces it.
     */
    static SharedPreferences.Editor editor;
    LinearLayout error;
    RelativeLayout relative;

    public StockFavFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_fav, container, false);
        INIT(view);
        // There is no refresh control. getStock runs once per view creation, and again only
        // through the retry listener or resetJavaz.
        getStock();
        return view;
    }

    private void INIT(View view) {
        progLine = view.findViewById(R.id.progLine);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        recyclerView = view.findViewById(R.id.rcyclerFAV);
        error = view.findViewById(R.id.error);
        relative = view.findViewById(R.id.relative);
        editor = shared.edit();
    }
    private void getStock() {
        // progLine and relative swap visibility: while loading the content is hidden, and a reply
        // shows it again.
        progLine.setVisibility(View.VISIBLE);
        relative.setVisibility(View.GONE);
        // The request is sent only when GL.checkInternet returns true. The listener passed to it
        // calls getStock again.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getStock();
            }
        })) {
            // The arguments are fixed. The javaz header is read from GL.shared each time the
            // request is built.
            Call<StockResponse> call = ApiProvider.provide().stocks(new StockRequest("", false, "", "",true), new HashMap<String, String>() {
                {
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            });
            call.enqueue(new Callback<StockResponse>() {
                @Override
                public void onResponse(Call<StockResponse> call, Response<StockResponse> response) {
                    Log.e("RES1", " : " + response.body());
                    StockResponse responses = response.body();
                    if (responses.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else if (responses.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());
                    } else if (responses.getMsg().equals("resetjavaz")) {
                        resetJavaz();
                    } else if (responses.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter and layout manager are rebuilt on every list reply,
                        // replacing the list shown before.
                        stock = new ArrayList<>();
                        stock = responses.getStock();
                        stockAdapter = new stockAdapter(stock, getActivity());
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(stockAdapter);
                    }
                    // This check runs after every message branch, not only after the list branch.
                    if (stock == null || stock.size() == 0) {
                        error.setVisibility(View.VISIBLE);
                    } else {
                        error.setVisibility(View.GONE);
                    }
                    // The content is shown again whatever message arrived.
                    progLine.setVisibility(View.GONE);
                    relative.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<StockResponse> call, Throwable t) {
                    Log.i("ERROR1", "Error: " + t.getMessage());
                    // On failure only the progress line is hidden, and relative stays GONE.
                    progLine.setVisibility(View.GONE);
                }
            });
        }

    }
    /**
     * Runs on a "resetjavaz" reply. It requests a new javaz with key1 and numberkey, saves it
     * through the static editor and runs getStock again. A "logout" reply logs out instead.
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
                    JavazResponse responses = response.body();
                    if (responses.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else {
                        editor.putString("javaz", responses.getJavaz());
                        editor.apply();
                        getStock();
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Only logged, and getStock is not retried.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
}
