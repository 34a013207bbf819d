/*
 * Collects a phone number, asks the server to send a verification code for it, and on success
 * opens verifyCodeActivity. The send button checks the input and the rules checkbox before
 * send_verify runs. send_verify checks connectivity, shows a waiting overlay, and posts the device
 * serial with the number. On an "ok" reply it saves the returned key and the number to the "Prefs"
 * preferences. Error replies become short toasts, and the protocol link opens a full-screen rules
 * dialog.
 */
package com.nordavik.amozeshi.footbal;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.RequestModels.LoginRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class loginActivity extends AppCompatActivity {
    /**
     * INIT sets this to the newest instance so other code can reach the screen through
     * getInstance; nothing here clears it when the activity finishes.
     */
    public static loginActivity loginActivity_closer;
    ImageView back;
    TextView send,protocol;
    CheckBox checkBox;
    EditText tell;
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        INIT();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty number, unticked box, then format, so an empty
                // field reports the missing number even if the box is also unticked. A valid
                // number has exactly 11 characters and starts with "0", as in "09121234567";
                // "9121234567" has 10 characters and gets the invalid-number toast.
                if(tell.getText().toString().length()==0) {
                    Toast.makeText(loginActivity.this, "شماره تلفن را وارد نمایید", Toast.LENGTH_SHORT).show();
                }else if(!checkBox.isChecked()){
                    Toast.makeText(loginActivity.this, "قوانین فوتبالیست را نپذیرفته اید", Toast.LENGTH_SHORT).show();
                }else if (tell.getText().toString().length()==11 && tell.getText().toString().substring(0, 1).equals("0")) {
                    send_verify();
                }else{
                    Toast.makeText(loginActivity.this, "شماره تلفن وارد شده نامعتبر است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowProtocol();
            }
        });

    }
    private void checkRunTimePermission()
    {
        String[]permission={Manifest.permission.RECEIVE_SMS};

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)

        {ActivityCompat.requestPermissions(this,permission,11111);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        send_verify();
    }

    private void INIT() {
    loginActivity_closer = this;
        checkBox=(CheckBox)findViewById(R.id.checkBox);
        protocol=(TextView)findViewById(R.id.protocol);
        tell = (EditText) findViewById(R.id.tell);
        back = (ImageView) findViewById(R.id.back);
        send = (TextView) findViewById(R.id.send);
        // editor is kept as a field so the reply handler in send_verify can write to this "Prefs"
        // file.
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = shared.edit();
    }

    private void send_verify() {
       // GL.checkInternet decides whether to send now; the listener it receives calls send_verify
       // again, so a retry repeats the whole request.
       if (GL.checkInternet(this, new GL.OnRetClickListener() {
           @Override
           public void onRetClick() {
               send_verify();
           }
       })) {

           final ApiService service = ApiProvider.provide();
           // The overlay shown here is hidden in both onResponse and onFailure, so each reply or
           // failure removes it.
           ApiProvider.ShowWhite(loginActivity.this, "درحال ارسال اطلاعات ...");
           // The request pairs Build.SERIAL with the typed number; the number is read from the
           // field again when saving, so the saved value is whatever the field holds when the
           // reply arrives.
           final Call<LoginResponse> call = service.login(new LoginRequest(Build.SERIAL, tell.getText().toString()));
           call.enqueue(new Callback<LoginResponse>() {
               @Override
               public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                   // the body carries the session key, so only the status code is logged
                   Log.e("RES", " : " + response.code());
                   final LoginResponse res = response.body();
                   // Only the "ok" and "error" statuses are handled; any other status, or an
                   // "error" whose msg is not listed, just hides the overlay.
                   if (res.getStatus().equals("ok")) {
                       // apply() updates the in-memory preferences at once, so key2 and numberkey
                       // are readable from "Prefs" before verifyCodeActivity starts.
                       editor.putString("key2", res.getKey2());
                       editor.putString("numberkey", tell.getText().toString());
                       editor.apply();
                       Intent intent = new Intent(loginActivity.this,verifyCodeActivity.class);
                       startActivity(intent);
                   } else if (res.getStatus().equals("error")) {
                       if (res.getMsg().equals("notsoonnumber")) {
                           // The reply's time value is placed at the front of the toast text.
                           Toast.makeText(loginActivity.this, res.getTime() + " ثانیه دیگر امتحان کنید", Toast.LENGTH_SHORT).show();
                       } else if (res.getMsg().equals("notinvalidinformationwithcode") || res.getMsg().equals("notsendinformation")) {
                           Toast.makeText(loginActivity.this, "عملیات غیر مجاز است", Toast.LENGTH_SHORT).show();
                       } else if (res.getMsg().equals("younumberkeyblock")) {
                           Toast.makeText(loginActivity.this, "شماره تلفن شما مسدود است", Toast.LENGTH_SHORT).show();
                       }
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

    /**
     * Returns the activity stored by INIT, or null if no instance has been created in this process
     * yet.
     */
    public static loginActivity getInstance() {
        return loginActivity_closer;
    }

    private void ShowProtocol() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.protocol_dialog);

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Setting the size to MATCH_PARENT after show() makes the dialog fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
