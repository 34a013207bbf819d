/*
 * Loads one learn item's text from the server and lets the user flip it in or out of the
 * favourites. onCreate binds the views and Prefs through INIT, reads the id from the intent, shows
 * the stored mark state and then starts getText. getText posts the id with a javaz header and
 * branches on the msg of the answer; a "resetjavaz" answer makes resetJavaz send key1 and
 * numberkey, store the javaz it gets back and call getText again. The favourite flag, key1,
 * numberkey and the stored javaz live in the Prefs file opened by INIT, while the header value is
 * read from GL.shared.
 */
package com.nordavik.amozeshi.footbal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.LearnIdRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnTextResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Shows a learn item (extras title, id, img) with its text from the server; the mark keeps it in the favourites
// as the Prefs boolean ""+id that LearnFavFragment reads
public class showContentActivity extends AppCompatActivity {
    TextView title, text;
    ImageView img, mark, back;
    /**
     * One editor serves the whole activity; every put on it is followed by apply.
     */
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    /**
     * Key of the favourite flag, as the id turned into a string: id 7 is stored under "7". It is 0
     * when the intent carries no id extra.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);
        // INIT must run first: setMark, both listeners and getText below all use the views and
        // Prefs it sets.
        INIT();
        id = getIntent().getIntExtra("id", 0);
        title.setText(getIntent().getStringExtra("title"));
        Glide.with(this).load(getIntent().getStringExtra("img")).into(img);
        setMark();
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current flag and writes its opposite, with a toast for each direction.
                if (shared.getBoolean("" + id, false)) {
                    editor.putBoolean("" + id, false);
                    Toast.makeText(showContentActivity.this, "این مطلب از علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putBoolean("" + id, true);
                    Toast.makeText(showContentActivity.this, "این مطلب به علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
                }
                // apply updates the in-memory Prefs at once and writes to disk later, so the
                // setMark call right after it already sees the new value.
                editor.apply();
                setMark();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, once the header, mark and listeners are in place.
        getText();
    }

    private void INIT() {
        title = findViewById(R.id.title);
        text = findViewById(R.id.text);
        img = findViewById(R.id.img);
        mark = findViewById(R.id.mark);
        back = findViewById(R.id.back);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = shared.edit();
    }

    // as stockAdapter shows a favourite: demark on a marked item, mark otherwise
    private void setMark() {
        if (shared.getBoolean("" + id, false)) {
            mark.setImageResource(R.drawable.demark);
        } else {
            mark.setImageResource(R.drawable.mark);
        }
    }

    private void getText() {
        // The request is sent only when GL.checkInternet returns true; the listener handed to it
        // calls getText again, so a retry repeats the whole check.
        if (GL.checkInternet(showContentActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getText();
            }
        })) {
            // The waiting screen shown here is hidden in both callbacks; in onResponse it is
            // hidden after every msg branch, including resetjavaz, whose later getText shows it
            // again.
            ApiProvider.ShowWhite(showContentActivity.this, "درحال دریافت اطلاعات ...");
            ApiProvider.provide().getLearnText(new LearnIdRequest(id), new HashMap<String, String>() {{
                // The header value is read from GL.shared on each call, so a call made after
                // resetJavaz sends whatever GL.shared holds by then.
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<LearnTextResponse>() {
                @Override
                public void onResponse(Call<LearnTextResponse> call, Response<LearnTextResponse> response) {
                    Log.e("RES", " : " + response.body());
                    LearnTextResponse res = response.body();
                    // msg is matched against four fixed answers in this order; only an answer
                    // matching none of them is treated as success, and its getTextlearn fills the
                    // text view.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(showContentActivity.this);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(showContentActivity.this);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        // Each resetjavaz answer leads to one javaz request and, when that
                        // succeeds, one more getText, so repeated resetjavaz answers repeat the
                        // round.
                        resetJavaz();
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(showContentActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        text.setText(res.getTextlearn());
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<LearnTextResponse> call, Throwable t) {
                    // On a failed call only the log and the hidden waiting screen follow: the text
                    // view stays as it was and nothing is retried.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    private void resetJavaz() {
        if (GL.checkInternet(showContentActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            // key1 and numberkey come from this activity's Prefs; a key that was never stored is
            // sent as an empty string.
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {
                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + response.body());
                            JavazResponse javaz = response.body();
                            // Only a logout answer is handled on its own; any other msg stores the
                            // returned javaz and asks for the text again.
                            if (javaz.getMsg().equals("logout")) {
                                GL.logout(showContentActivity.this);
                            } else {
                                editor.putString("javaz", javaz.getJavaz());
                                editor.apply();
                                getText();
                            }
                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // A failed call is only logged: no waiting screen was shown here, and
                            // the text request is not repeated.
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
}
