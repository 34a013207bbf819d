/*
 * Opens a payment page in a WebView and turns the page's answer into the next screen. onCreate
 * builds the page URL from the stored javaz value, a fresh 30-character random code, a price
 * picked from preferences by the func extra, and the type extra. The page answers through ondata,
 * which moves to the main thread before paid() splits the comma-separated result and, on success,
 * opens finishPayActivity. For an ads purchase END_START reports the status to the server; a
 * resetjavaz reply makes resetJavaz fetch a new javaz, store it and report again, and both wait on
 * GL.checkInternet's retry listener when offline.
 */
package com.nordavik.amozeshi.footbal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StatusPayRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StatusPayResponse;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayWebViewActivity extends AppCompatActivity {
    String type;
    WebView webView;
    /**
     * Base address of the payment page; onCreate appends the query string to it.
     */
    String LinkSend = "http://payment.example/pingpong/epay";
    /**
     * Regenerated as 30 characters on every onCreate and sent to the page as rndcode.
     */
    String rndcode;
    String price;
    /**
     * Chooses which stored price goes to the page: 4, also the default when the extra is missing,
     * reads SKU_ADVERT, 3 reads COUCH_PRICE, 2 CPMPETITION_PRICE and 1 CLUB_PRICE.
     */
    int func;
    Intent startIntent;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * 36 symbols, ten digits and 26 lowercase letters, from which getRandomString draws.
     */
    private static String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_web_view);

        // INIT has to come first: it sets startIntent and sharedPreferences, which the next lines
        // read.
        INIT();
        type = startIntent.getStringExtra("type");
        func = startIntent.getIntExtra("func", 4);
        rndcode = getRandomString(30);

        // Each stored price falls back to "50000" when its key is absent; a func outside 1 to 4
        // leaves price null, and string concatenation then puts the text null into the URL.
        if (func == 4) {
            price = sharedPreferences.getString("SKU_ADVERT", "50000");
        } else if (func == 3) {
            price = sharedPreferences.getString("COUCH_PRICE", "50000");
        } else if (func == 2) {
            price = sharedPreferences.getString("CPMPETITION_PRICE", "50000");
        } else if (func == 1) {
            price = sharedPreferences.getString("CLUB_PRICE", "50000");
        }


        // Exposes this activity to page script under the name android so the page can call ondata;
        // only methods marked @JavascriptInterface are reachable, and JavaScript must be enabled
        // for the page to make the call.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps the page and its redirects inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // Example: with javaz k1, type club and price 50000 the query reads ?javaz=k1&rndcode=<30
        // chars>&price=50000&noe=club; a missing javaz is sent as an empty value.
        webView.loadUrl(LinkSend + "?javaz=" + sharedPreferences.getString("javaz", "") + "&rndcode=" + rndcode
                + "&price=" + price + "&noe=" + type);
    }

    @JavascriptInterface
    public void ondata(final String st) {
        // the page calls from the WebView's JavaBridge thread: toasts and screens belong on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paid(st);
            }
        });
    }

    /**
     * Parses the page's comma-separated result: field 0 is the status, 1 the price, 2 a code and 3
     * a kind. For "success,50000,X9,ads" it clears TABLIGHAT, reports "end" to the server and
     * opens finishPayActivity with price 50000, code X9 and this func.
     */
    private void paid(String st) {
        String[] myarr = st.split(",");
        if (myarr[0].equals("success")) {
            if (myarr[3].equals("ads")) {
                // Writes to the same Prefs file as the field editor, through a fresh local editor.
                SharedPreferences.Editor editor = getSharedPreferences("Prefs", MODE_PRIVATE).edit();
                editor.putBoolean("TABLIGHAT", false);
                editor.apply();
                // The report is only enqueued here; its reply arrives after the finish() below has
                // run.
                END_START("end");
            }

            // Reached on every success, whether or not the kind was ads.
            Intent intent = new Intent(getApplicationContext(), finishPayActivity.class);
            intent.putExtra("price", myarr[1]);
            intent.putExtra("func", func);
            intent.putExtra("code", myarr[2]);
            startActivity(intent);
            finish();
        } else {
            // Any first field other than success shows a failure toast and closes the screen.
            Toast.makeText(this, "پرداخت انجام نشد", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Draws each character on its own with SecureRandom from ALLOWED_CHARACTERS; a size of 30
     * gives 30 characters and a size of 0 an empty string.
     */
    private static String getRandomString(int sizeOfRandomString) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Asks the server for a new javaz using the stored key1 and numberkey. A logout reply signs
     * the user out; any other reply stores the returned javaz and repeats END_START("end"), so the
     * status report is resent with the new value.
     */
    private void resetJavaz() {
        // When offline, checkInternet gets a retry listener that calls this method again; nothing
        // is sent until then.
        boolean hasInternet = GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        });
        if (hasInternet) {
            JavazRequest requestModel = new JavazRequest(sharedPreferences.getString("key1", ""),
                    sharedPreferences.getString("numberkey", ""));
            ApiProvider.provide().getJavaz(requestModel).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());

                    JavazResponse responseModel = response.body();
                    if (responseModel.getMsg().equals("logout")) {
                        GL.logout(PayWebViewActivity.this);
                    } else {
                        editor.putString("javaz", responseModel.getJavaz());
                        editor.apply();
                        END_START("end");
                    }

                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {

                    // A network failure is only logged; no retry follows.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    private void INIT() {
        webView = findViewById(R.id.webView);
        startIntent = getIntent();

        sharedPreferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Reports a payment status as a "payads" request, with the javaz read from GL.shared carried
     * in the accompanying map, and waits on checkInternet's retry listener when offline.
     */
    private void END_START(String status) {
        boolean hasInternet = GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                END_START(status);
            }
        });
        if (hasInternet) {
            StatusPayRequest model = new StatusPayRequest("payads", status);
            Map<String, String> map = new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }};
            ApiProvider.provide().statusPay(model, map).enqueue(new Callback<StatusPayResponse>() {
                @Override
                public void onResponse(Call<StatusPayResponse> call, Response<StatusPayResponse> response) {
                    Log.e("RES", " : " + response.body());
                    StatusPayResponse statusMatchesResponse = response.body();
                    // Reply codes: logout signs out, younumberkeyblock shows the block dialog,
                    // resetjavaz fetches a new javaz and resends, error shows a retry toast; any
                    // other msg is ignored.
                    if (statusMatchesResponse.getMsg().equals("logout")) {
                        GL.logout(PayWebViewActivity.this);
                    } else if (statusMatchesResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(PayWebViewActivity.this);
                    } else if (statusMatchesResponse.getMsg().equals("resetjavaz")) {
                        resetJavaz();
                    } else if (statusMatchesResponse.getMsg().equals("error")) {
                        Toast.makeText(PayWebViewActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusPayResponse> call, Throwable t) {
                    // Failures are only logged, with no retry.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
}
