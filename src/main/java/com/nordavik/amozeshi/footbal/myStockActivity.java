/*
 * Shows the user's stock list from the server, with pull-to-refresh and an empty-state view.
 * getStock reads item ids from the local DATABASE into a comma-separated string and sends them
 * with the stored "javaz" token. It then either shows the list and updates the local table, or
 * handles a session message. On "resetjavaz" it fetches a new token through resetJavaz, saves it
 * and calls getStock again, so one refresh can make two stock requests.
 */
package com.nordavik.amozeshi.footbal;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.myStockAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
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

public class myStockActivity extends AppCompatActivity {
    ImageView back ;
    DATABASE DATABASE;
    private List<StockItem> stock;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private LinearLayout error;
    private myStockAdapter stockAdapter;
    /**
     * Rebuilt from empty on every getStock call; it holds the ids sent as the request's first
     * field.
     */
    String views="";
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stock);
        INIT();
        getStock();
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStock();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getStock() {
        // Both stock callbacks stop the spinner started here; on resetjavaz the first reply stops
        // it and the retried getStock starts it again.
        mSwipeLayout.setRefreshing(true);
            views = "";
            Cursor res = DATABASE.select_New_View(9);
            // Column 1 of each row is added with a trailing comma, so rows holding 4 and 7 give
            // "4,7,"; with no rows the string stays empty.
            while (res.moveToNext()) {
                views += res.getInt(1) + ",";
            }
            res.close();

            if (GL.checkInternet(this, new GL.OnRetClickListener() {
                @Override
                public void onRetClick() {
                    getStock();
                }
            })) {
                // A new empty list is set before the request, so any reply that is not a stock
                // list leaves it empty and the empty-state view appears below.
                stock = new ArrayList<>();
                final ApiService service = ApiProvider.provide();
                // The token goes in a "javaz" header read from GL.shared, as an empty string when
                // none is stored.
                final Call<StockResponse> call = service.stocks(new StockRequest(views, true, "", "", false), new HashMap<String, String>() {{
                    put("javaz", GL.shared.getString("javaz", ""));
                }});
                call.enqueue(new Callback<StockResponse>() {
                    @Override
                    public void onResponse(Call<StockResponse> call, Response<StockResponse> response) {
                        Log.e("RES1", " : " + response.body());
                        StockResponse res = response.body();
                        // Only the msg values logout, younumberkeyblock, resetjavaz and error are
                        // treated as non-list replies; any other msg is read as a stock list.
                        if (res.getMsg().equals("logout")) {
                            GL.logout(myStockActivity.this);
                        } else if (res.getMsg().equals("younumberkeyblock")) {
                            GL.show_block_dialog(myStockActivity.this);
                        } else if (res.getMsg().equals("resetjavaz")) {
                            resetJavaz();
                        } else if (res.getMsg().equals("error")) {
                            Toast.makeText(myStockActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                        } else {
                            stock = res.getStock();
                            stockAdapter = new myStockAdapter(stock, myStockActivity.this);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(myStockActivity.this));
                            recyclerView.setAdapter(stockAdapter);
                            // update_new_view(9) runs only after the list is bound, so the local
                            // table is changed only on a stock reply.
                            DATABASE.update_new_view(9);
                        }
                        // This runs for every reply, including session messages, so the
                        // empty-state view also shows when a request is refused.
                        if (stock.size() == 0) {
                            error.setVisibility(View.VISIBLE);
                        } else {
                            error.setVisibility(View.GONE);
                        }
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<StockResponse> call, Throwable t) {
                        Log.i("ERROR1", "Error: " + t.getMessage());
                        mSwipeLayout.setRefreshing(false);
                    }

                });
            }
        }

    private void INIT() {
        DATABASE = new DATABASE(this);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rcyclr);
        error = (LinearLayout) findViewById(R.id.error);
        back = (ImageView) findViewById(R.id.back);

        editor = shared.edit();
    }
    /**
     * Sends the stored key1 and phone number to get a new token. On "logout" it signs out;
     * otherwise it saves the token under "javaz" and calls getStock again. A retry through
     * GL.checkInternet repeats this whole call.
     */
    private void resetJavaz() {
        if (GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            final ApiService service = ApiProvider.provide();
            final Call<JavazResponse> call = service.getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")));
            call.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    // the body carries the new token, so only the status code is logged
                    Log.e("RES", " : " + response.code());
                    JavazResponse res = response.body();
                    if (res.getMsg().equals("logout")) {
                        GL.logout(myStockActivity.this);
                    } else {
                        editor.putString("javaz", res.getJavaz());
                        editor.apply();
                        getStock();
                    }


                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // A failure here is only logged, and getStock is not called again.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });


        }
    }
}
