/*
 * Second step of phone sign-in: the user enters the code sent to their number and the server
 * checks it. login() posts the stored key2 and numberkey together with the typed code. On "ok" it
 * saves key1 and javaz to the "Prefs" preferences, opens MainActivity, and closes this screen and
 * the login screen. The resend link calls send_verify, which asks the login endpoint for a new
 * code and overwrites key2. Because of this, the next verification always uses the key from the
 * most recent request.
 */
package com.nordavik.amozeshi.footbal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.RequestModels.LoginRequest;
import com.nordavik.amozeshi.footbal.RequestModels.VerifyRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.LoginResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.VerifyResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds views and the preference editor as fields, so the network callbacks can reach them.
 */
public class verifyCodeActivity extends AppCompatActivity {

    EditText code;
    TextView re;
    ImageView back;
    ImageView close;
    TextView send;
    SharedPreferences shared;
    /**
     * Shared by both callbacks; each write is followed by apply().
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        INIT();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Closes the login screen as well as this one, using the instance returned by
        // loginActivity.getInstance().
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.getInstance().finish();
                finish();
            }
        });

        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a new code; on success the new key2 replaces the old one before the
                // next verification.
                send_verify();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact length of 5 reaches the server. Empty input asks for the code, and
                // any other length, e.g. "1234" or "123456", shows the invalid-code toast.
                if (code.getText().toString().length() == 0){
                    Toast.makeText(verifyCodeActivity.this, "کد را وارد نمایید", Toast.LENGTH_SHORT).show();
                }else if (code.getText().toString().length() == 5){
                    login();
                }else {
                    Toast.makeText(verifyCodeActivity.this, "کد وارد شده نامعتبر است", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void INIT(){
        code = findViewById(R.id.code1);
        re = findViewById(R.id.re);
        back = findViewById(R.id.back);
        close = findViewById(R.id.close);
        send = findViewById(R.id.send);
        // These are the same "Prefs" entries the request methods read: key2 and numberkey here,
        // plus key1 and javaz written on success.
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = shared.edit();
    }

    private void login() {


        // Runs the request only when checkInternet returns true; the callback re-runs login() on
        // retry.
        if (GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                login();
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(this , "درحال ارسال اطلاعات ...");
            // Reads key2 when the request is made, so a resend that finished before this call is
            // already included.
            VerifyRequest verifyRequest = new VerifyRequest(shared.getString("key2", ""), shared.getString("numberkey", ""), code.getText().toString());
            Call<VerifyResponse> call = apiService.Verify(verifyRequest);
            call.enqueue(new Callback<VerifyResponse>() {
                @Override
                public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {

                    Log.e("RES", " : " + response.body());

                    VerifyResponse verifyResponse = response.body();
                    // key1 and javaz are written before MainActivity starts, so the next screen
                    // can already read them.
                    if (verifyResponse.getStatus().equals("ok")) {
                        editor.putString("key1", verifyResponse.getKey1());
                        editor.putString("javaz", verifyResponse.getJavaz());
                        editor.apply();
                        Intent intent = new Intent(verifyCodeActivity.this, MainActivity.class);
                        startActivity(intent);
                        loginActivity.getInstance().finish();
                        finish();
                    } else if (verifyResponse.getStatus().equals("error")) {
                        // Each error msg gets its own toast, but "logout" just closes this screen.
                        // Unmatched messages show nothing.
                        if (verifyResponse.getMsg().equals("logout")) {
                            finish();
                        } else if (verifyResponse.getMsg().equals("notinvalidcode")) {
                            Toast.makeText(verifyCodeActivity.this, "کد وارد شده نامعتبر است", Toast.LENGTH_SHORT).show();
                        } else if (verifyResponse.getMsg().equals("notinvalidinformationwithcode") || verifyResponse.getMsg().equals("notsendinformation")) {
                            Toast.makeText(verifyCodeActivity.this, "عملیات غیر مجاز است", Toast.LENGTH_SHORT).show();
                        } else if (verifyResponse.getMsg().equals("younumberkeyblock")) {
                            Toast.makeText(verifyCodeActivity.this, "شماره تلفن شما مسدود است", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Called after every status branch, so the overlay is removed whatever the
                    // server answered.
                    ApiProvider.HideWhite();

                }

                @Override
                public void onFailure(Call<VerifyResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Sends Build.SERIAL and the stored numberkey to the login endpoint, the same request that
     * starts sign-in, so that a new code is issued.
     */
    private void send_verify() {


        if (GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_verify();
            }
        })) {



            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(this , "درحال ارسال اطلاعات ...");
            LoginRequest loginRequest = new LoginRequest(Build.SERIAL, shared.getString("numberkey", ""));
            Call<LoginResponse> call = apiService.login(loginRequest);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    Log.e("RES", " : " + response.body());

                    LoginResponse loginResponse = response.body();
                    if (loginResponse.getStatus().equals("ok")) {
                        // Only key2 is updated here; numberkey stays unchanged.
                        editor.putString("key2", loginResponse.getKey2());
                        editor.apply();
                    } else if (loginResponse.getStatus().equals("error")) {
                        // For "notsoonnumber" the server returns a wait in seconds, and the toast
                        // tells the user to try again after that many seconds.
                        if (loginResponse.getMsg().equals("notsoonnumber"))
                            Toast.makeText(verifyCodeActivity.this, loginResponse.getTime() + " ثانیه دیگر امتحان کنید", Toast.LENGTH_SHORT).show();
                        else if (loginResponse.getMsg().equals("notinvalidinformationwithcode") || loginResponse.getMsg().equals("notsendinformation"))
                            Toast.makeText(verifyCodeActivity.this, "عملیات غیر مجاز است", Toast.LENGTH_SHORT).show();
                        else if (loginResponse.getMsg().equals("younumberkeyblock"))
                            Toast.makeText(verifyCodeActivity.this, "شماره تلفن شما مسدود است", Toast.LENGTH_SHORT).show();
                    }

                    ApiProvider.HideWhite();

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }
}
