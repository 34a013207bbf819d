/*
 * Confirms a finished payment by showing the tracking code and amount from the Intent. The OK
 * button and the back button run the same branch on the "func" extra, which defaults to 4. With 4,
 * the running MainActivity is finished and a new one is started; with 3, 2 or 1, a permission flag
 * is stored in Prefs and this screen closes. Any other value does nothing, so the screen stays
 * open.
 */
package com.nordavik.amozeshi.footbal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class finishPayActivity extends AppCompatActivity {

    TextView code,price;
    Button ok;
    Intent i;
    /**
     * Editor for the shared "Prefs" file; apply() writes asynchronously, so finish() does not wait
     * for the write.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_pay);
        INIT();
        code.setText("کد رهگیری "+i.getStringExtra("code"));
        price.setText("مبلغ "+i.getStringExtra("price")+" ریال");


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Value 4 is also the default, so a missing "func" extra takes the MainActivity
                // restart path.
                if (i.getIntExtra("func",4)==4){
                    // Relies on MainActivity's static getInstance returning a live instance; the
                    // old one is finished before the new one starts.
                    MainActivity.getInstance().finish();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if (i.getIntExtra("func",4)==3){
                    // 3, 2 and 1 set ALOW_ADD_COUCH, ALOW_ADD_COMP and ALOW_ADD_CLUB respectively.
                    editor.putBoolean("ALOW_ADD_COUCH",true);
                    editor.apply();
                    finish();
                }
                else if (i.getIntExtra("func",4)==2){
                    editor.putBoolean("ALOW_ADD_COMP",true);
                    editor.apply();
                    finish();
                }
                else if (i.getIntExtra("func",4)==1){
                    editor.putBoolean("ALOW_ADD_CLUB",true);
                    editor.apply();
                    finish();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        if (i.getIntExtra("func",4)==4){
            MainActivity.getInstance().finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        else if (i.getIntExtra("func",4)==3){
            editor.putBoolean("ALOW_ADD_COUCH",true);
            editor.apply();
            finish();
        }
        else if (i.getIntExtra("func",4)==2){
            editor.putBoolean("ALOW_ADD_COMP",true);
            editor.apply();
            finish();
        }
        else if (i.getIntExtra("func",4)==1){
            editor.putBoolean("ALOW_ADD_CLUB",true);
            editor.apply();
            finish();
        }
    }

    /**
     * Must run first in onCreate, since the text setup and both handlers read i and editor.
     */
    private void INIT(){
        i=getIntent();
        code=(TextView)findViewById(R.id.code);
        price=(TextView)findViewById(R.id.price);
        ok=(Button)findViewById(R.id.ok);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor=shared.edit();
    }
}
