/*
 * Shows a titled vertical list of images for one record read from the local database. onCreate
 * finds the views and binds an imageAdapter to the shared images list before calling setdata,
 * which fills that list and notifies the adapter. The intent's "title" and "id" extras choose what
 * is shown, and both the back icon and the system back key finish the screen.
 */
package com.nordavik.amozeshi.footbal;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavik.amozeshi.footbal.Adapters.imageAdapter;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Models.Image;

import java.util.ArrayList;
import java.util.List;

public class imageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private imageAdapter imageAdapter;
    private List<Image> images;
    private Intent intent;
    private DATABASE DATABASE;

    private TextView title;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_image);
        INIT();
        title.setText(intent.getStringExtra("title"));
        imageAdapter=new imageAdapter(this, images);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(imageAdapter);
        setdata();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void INIT() {
        back=(ImageView)findViewById(R.id.back);
        recyclerView=(RecyclerView)findViewById(R.id.rcyclr);
        images=new ArrayList<>();
        intent = getIntent();
        DATABASE = new DATABASE(this);
        title=(TextView)findViewById(R.id.title);

    }
    private void setdata(){
        // Without an "id" extra the lookup uses 3.
        int id = intent.getIntExtra("id",3);

        Cursor res = DATABASE.select_byID(7,id);
        String[] split = new String[0];

        int i = 0;
        // Each row overwrites split, so only the last row's column 2 is used; with no rows split
        // stays empty and no image is added.
        while (res.moveToNext()){
            split = res.getString(2).split("jpg");
        }
        res.close();

        // Starting at 1 drops the text before the first "jpg" and adds the suffix back to each
        // later piece: "a.jpgb.jpg" splits to ["a.", "b."] and adds only Image(1, "b.jpg").
        for(int j = 1;j<split.length;j++)
        {
            i++;
            images.add(new Image(i,split[j]+"jpg"));
            imageAdapter.notifyDataSetChanged();
        }
    }


    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
       back();
    }
}
