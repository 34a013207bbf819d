/*
 * Lets the user pay to turn ads off, either through an IabHelper purchase or by opening
 * PayWebViewActivity with type ads. A buy click shows a blocking progress dialog and builds a new
 * helper. After setup the helper queries the inventory for the single SKU: an earlier purchase
 * goes straight to removeAds, otherwise the purchase flow starts and its result returns through
 * onActivityResult. removeAds clears the TABLIGHAT flag and reports to the server through
 * END_START. The reply may log the user out, show a block dialog, ask for a new javaz token
 * through resetJavaz (which then sends the report again), or restart MainActivity.
 */
package com.nordavik.amozeshi.footbal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StatusPayRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StatusPayResponse;
import com.nordavik.amozeshi.footbal.util.IabHelper;
import com.nordavik.amozeshi.footbal.util.IabResult;
import com.nordavik.amozeshi.footbal.util.Inventory;
import com.nordavik.amozeshi.footbal.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Removes the ads: buys the "ads" SKU through Cafe Bazaar as the fact fragments buy theirs, or pays on the bank page
public class PayActivity extends AppCompatActivity {
    TextView price, buy, web;
    ImageView back;
    SharedPreferences shared;
    SharedPreferences.Editor editor;

    IabHelper mHelper;
    String SKU_PREMIUM = "ads";
    String base64EncodedPublicKey = "YOUR_BAZAAR_PUBLIC_KEY";
    /**
     * This request code links the purchase flow to onActivityResult; results with any other code
     * go to the superclass.
     */
    int RC_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        price = findViewById(R.id.price);
        buy = findViewById(R.id.buy);
        web = findViewById(R.id.web);
        back = findViewById(R.id.back);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = shared.edit();
        // The price comes from the saved SKU_ADVERT value; when nothing is saved, only the suffix
        // shows.
        price.setText(shared.getString("SKU_ADVERT", "") + " ریال");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pay(SKU_PREMIUM);
            }
        });
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PayWebViewActivity.class);
                // The type extra tells the web payment screen which payment this is.
                intent.putExtra("type", "ads");
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Pay(final String SKU_PREMIUM) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("چند لحظه صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new helper is built on each click and stored in mHelper, so purchase, onActivityResult
        // and onDestroy all work with it.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add(SKU_PREMIUM);
                    // Passing true asks for item details as well as purchases; the list holds just
                    // the one SKU.
                    mHelper.queryInventoryAsync(true, additionalSkuList,
                            new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    if (result.isSuccess()) {
                                        // If the SKU is already owned it was bought before, so the
                                        // ads are removed without a second charge.
                                        if (inv.getPurchase(SKU_PREMIUM) != null) {
                                            removeAds();
                                        } else {
                                            purchase(SKU_PREMIUM);
                                        }
                                    } else {
                                        // A failed query only shows a toast, and nothing is
                                        // bought.
                                        Toast.makeText(PayActivity.this, "وارد حساب کاربری خود در برنامه بازار بشوید.", Toast.LENGTH_LONG).show();
                                    }
                                    // The dialog closes after either branch, before any purchase
                                    // finishes, because that result arrives later through
                                    // onActivityResult.
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    // If setup fails, the dialog closes with no message.
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void purchase(String SKU) {
        mHelper.launchPurchaseFlow(this, SKU, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if (result.isSuccess()) {
                            removeAds();
                        } else {
                            Toast.makeText(PayActivity.this, "پرداخت انجام نشد", Toast.LENGTH_LONG).show();
                        }
                    }
                }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the purchase result to the helper for handling
        if (mHelper != null && requestCode == RC_REQUEST) {
            // The helper needs this call to complete launchPurchaseFlow and invoke the listener
            // given in purchase.
            mHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHelper is set to null after dispose, so a late result with RC_REQUEST goes to the
        // superclass.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    // paid, or bought before: no more ads, then the server is told
    private void removeAds() {
        // The ads flag is cleared before the server call, so ads stay off even if the report
        // fails.
        editor.putBoolean("TABLIGHAT", false);
        editor.apply();
        Toast.makeText(PayActivity.this, "تبلیغات حذف شد", Toast.LENGTH_SHORT).show();
        END_START("end");
    }

    private void END_START(final String status) {
        // The request is sent only when checkInternet returns true; the retry listener passed to
        // it calls END_START again with the same status.
        if (GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                END_START(status);
            }
        })) {
            ApiProvider.ShowWhite(PayActivity.this, "درحال دریافت اطلاعات ...");
            // The stored javaz value travels in a map alongside the payads request.
            ApiProvider.provide().statusPay(new StatusPayRequest("payads", status), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<StatusPayResponse>() {
                @Override
                public void onResponse(Call<StatusPayResponse> call, Response<StatusPayResponse> response) {
                    Log.e("RES", " : " + response.body());
                    StatusPayResponse statusPayResponse = response.body();
                    ApiProvider.HideWhite();
                    // The msg field picks the branch. Logout, younumberkeyblock, resetjavaz and
                    // error are checked in that order, and any other message counts as success.
                    if (statusPayResponse.getMsg().equals("logout")) {
                        GL.logout(PayActivity.this);
                    } else if (statusPayResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(PayActivity.this);
                    } else if (statusPayResponse.getMsg().equals("resetjavaz")) {
                        // resetJavaz fetches a fresh token and then sends the end report again.
                        resetJavaz();
                    } else if (statusPayResponse.getMsg().equals("error")) {
                        Toast.makeText(PayActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // restart the main screen without ads, as finishPayActivity does
                        MainActivity.getInstance().finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // This screen is finished too, so the new MainActivity is left on top.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<StatusPayResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    // On a network failure the overlay is hidden and nothing is retried.
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    private void resetJavaz() {
        if (GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            // The new token is requested with the key1 and numberkey values from the preferences.
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {
                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + response.body());
                            JavazResponse responseModel = response.body();
                            if (responseModel.getMsg().equals("logout")) {
                                GL.logout(PayActivity.this);
                            } else {
                                // Any msg other than logout counts as success here; the token is
                                // saved before the report is sent again.
                                editor.putString("javaz", responseModel.getJavaz());
                                editor.apply();
                                END_START("end");
                            }
                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // A failed token request is only logged, and the report is not resent.
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
}
