/*
 * Shows the details of one competition, all taken from the launching Intent's extras, and offers
 * dialing, sharing, media viewing and a map. onCreate first runs INIT to bind views and open the
 * database and preferences, because every later step reads those fields. It may then show an ad,
 * records a view row for the competition id, fills the text views, and reveals up to five media
 * cards. Each media card opens an image dialog or a video screen depending on the first character
 * of its extra. Sharing runs as an AsyncTask that snapshots the first thumbnail, and the map
 * dialog is built once in onCreate and filled each time ShowMap runs.
 */
package com.nordavik.amozeshi.footbal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

import java.util.Random;

public class competitionActivity extends AppCompatActivity {


    /**
     * Launching Intent, set in INIT; every extra shown on screen and used by the click handlers is
     * read from it on demand rather than copied into fields.
     */
    private Intent i;
    TextView name,view,city,datem,timem,des,address,tell,aval,dovom,sevom,chaharom,reng,priceticket;
    ImageView img1,img2,img3,img4,img5,play1,play2,play3,play4,play5,play6,call,back,map;
    CardView f1,f2,f3,f4,f5,f6;
    DATABASE DATABASE;
    GoogleMap Map;
    /**
     * Single map dialog reused across ShowMap calls; its window feature and layout are set once in
     * onCreate.
     */
    Dialog dialogmap;
    LinearLayout share;
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition);
        INIT();

        // Ads are only considered when the TABLIGHAT flag in Prefs is true; nextInt(100)+1 gives
        // 1..100, and s <= 20 covers 20 of those values, so about one visit in five shows an ad.
        if (shared.getBoolean("TABLIGHAT",false)) {
            int s=new Random().nextInt(100)+1;
            if (s <= 20) {
                ShowAds();
            }
        }

        // Uses a missing "id" extra as 0; a view row is inserted only when select_View returns 0,
        // so repeated visits to the same id add no further rows.
        int viewCount=DATABASE.select_View(i.getIntExtra("id",0),4);
        if (viewCount==0){
            DATABASE.insert_View(i.getIntExtra("id",0),4);
        }

        name.setText(i.getStringExtra("name"));
        view.setText(i.getStringExtra("view"));
        // The ticket price extra is shown with a rial suffix appended as-is; a missing extra would
        // show as "null".
        priceticket.setText(i.getStringExtra("priceticket")+" ریال ");
        aval.setText(i.getStringExtra("j1"));
        dovom.setText(i.getStringExtra("j2"));
        sevom.setText(i.getStringExtra("j3"));
        chaharom.setText(i.getStringExtra("j4"));
        reng.setText(i.getStringExtra("reng"));
        date();
        des.setText(i.getStringExtra("des"));
        // City and address are joined with a single space.
        address.setText(i.getStringExtra("city") +" "+i.getStringExtra("address"));
        tell.setText("شماره تماس: "+i.getStringExtra("tell"));

        // media extras: first char 'i' = image, 'v' = video, the rest is the link
        if (!i.getStringExtra("f1").equals("")){
            // Cards come in pairs (f1/f2, f3/f4, f5/f6): showing an odd card sets its partner
            // INVISIBLE, and the partner becomes visible only if its own extra is non-empty. The
            // fN extras must be non-null, since equals is called on them directly.
            f1.setVisibility(View.VISIBLE);
            f2.setVisibility(View.INVISIBLE);
            // The thumbnail comes from the separate fnN extra, while the click target is the fN
            // extra without its first character.
            Glide.with(competitionActivity.this).load(i.getStringExtra("fn1")).into(img1);
            if (i.getStringExtra("f1").substring(0,1).equals("i")){
                play1.setVisibility(View.INVISIBLE);
            }
            else if (i.getStringExtra("f1").substring(0,1).equals("v")){
                play1.setVisibility(View.VISIBLE);

            }
        }

        if (!i.getStringExtra("f2").equals("")){
            f2.setVisibility(View.VISIBLE);
            Glide.with(competitionActivity.this).load(i.getStringExtra("fn2")).into(img2);

            if (i.getStringExtra("f2").substring(0,1).equals("i")){
                play2.setVisibility(View.INVISIBLE);
            }
            else if (i.getStringExtra("f2").substring(0,1).equals("v")){
                play2.setVisibility(View.VISIBLE);
            }
        }

        if (!i.getStringExtra("f3").equals("")){
            f3.setVisibility(View.VISIBLE);
            f4.setVisibility(View.INVISIBLE);
            Glide.with(competitionActivity.this).load(i.getStringExtra("fn3")).into(img3);
            if (i.getStringExtra("f3").substring(0,1).equals("i")){
                play3.setVisibility(View.INVISIBLE);
            }
            else if (i.getStringExtra("f3").substring(0,1).equals("v")){
                play3.setVisibility(View.VISIBLE);
            }
        }

        if (!i.getStringExtra("f4").equals("")){
            f4.setVisibility(View.VISIBLE);
            Glide.with(competitionActivity.this).load(i.getStringExtra("fn4")).into(img4);
            if (i.getStringExtra("f4").substring(0,1).equals("i")){
                play4.setVisibility(View.INVISIBLE);
            }
            else if (i.getStringExtra("f4").substring(0,1).equals("v")){
                play4.setVisibility(View.VISIBLE);
            }
        }
        if (!i.getStringExtra("f5").equals("")){
            f5.setVisibility(View.VISIBLE);
            f6.setVisibility(View.INVISIBLE);
            Glide.with(competitionActivity.this).load(i.getStringExtra("fn5")).into(img5);
            if (i.getStringExtra("f5").substring(0,1).equals("i")){
                play5.setVisibility(View.INVISIBLE);
            }
            else if (i.getStringExtra("f5").substring(0,1).equals("v")){
                play5.setVisibility(View.VISIBLE);
            }
        }


        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",i.getStringExtra("tell"), null));
                startActivity(callIntent);
            }
        });
        // Always shares img1, the first card's thumbnail, whatever media the other cards hold.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new sharePicAsyncTask(img1).execute();
            }
        });
        // If the first character is neither 'i' nor 'v', the tap does nothing, and the play icon
        // keeps its layout visibility.
        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f1").substring(0,1).equals("i")){
                    ShowImage(i.getStringExtra("f1").substring(1,i.getStringExtra("f1").length()));
                }
                else if (i.getStringExtra("f1").substring(0,1).equals("v")){
                    ShowVideo(i.getStringExtra("f1").substring(1,i.getStringExtra("f1").length()));
                }
            }
        });
        f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f2").substring(0,1).equals("i")){
                    ShowImage(i.getStringExtra("f2").substring(1,i.getStringExtra("f2").length()));
                }
                else if (i.getStringExtra("f2").substring(0,1).equals("v")){
                    ShowVideo(i.getStringExtra("f2").substring(1,i.getStringExtra("f2").length()));
                }
            }
        });
        f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f3").substring(0,1).equals("i")){
                    ShowImage(i.getStringExtra("f3").substring(1,i.getStringExtra("f3").length()));
                }
                else if (i.getStringExtra("f3").substring(0,1).equals("v")){
                    ShowVideo(i.getStringExtra("f3").substring(1,i.getStringExtra("f3").length()));
                }
            }
        });
        f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f4").substring(0,1).equals("i")){
                    ShowImage(i.getStringExtra("f4").substring(1,i.getStringExtra("f4").length()));
                }
                else if (i.getStringExtra("f4").substring(0,1).equals("v")){
                    ShowVideo(i.getStringExtra("f4").substring(1,i.getStringExtra("f4").length()));
                }
            }
        });
        f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f5").substring(0,1).equals("i")){
                    ShowImage(i.getStringExtra("f5").substring(1,i.getStringExtra("f5").length()));
                }
                else if (i.getStringExtra("f5").substring(0,1).equals("v")){
                    ShowVideo(i.getStringExtra("f5").substring(1,i.getStringExtra("f5").length()));
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // requestWindowFeature has to precede setContentView on a Dialog, so this order cannot be
        // swapped.
        dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmap.setContentView(R.layout.map_dialog);
        dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMap();
            }
        });

    }

    /**
     * Expects "datem" split by '/' into at least three parts, using part 1 as the month and part 2
     * as the day, and "timem" split by ':' into at least two parts; fewer parts or non-numeric
     * date parts throw.
     */
    private void date(){
        String[] d = i.getStringExtra("datem").split("/");
        String[] t =i. getStringExtra("timem").split(":");

        String m;
        // Spaces are stripped and a single-digit hour gets a leading zero: " 9" becomes "09".
        if (t[0].replace(" ","").length()==1){
            m="0"+t[0].replace(" ","");
        }
        else {
            m=t[0].replace(" ","");
        }
        // Minutes are written before the padded hour, so "9:30" yields "30:09".
        timem.setText(t[1]+":"+m);

        // parseInt drops leading zeros, so a date "1402/05/09" shows as "9" followed by the name
        // of month 5.
        String monthdate= ConverterDate(Integer.parseInt(d[1]));
        datem.setText(Integer.parseInt(d[2])+" "+monthdate);


    }

    /**
     * Must run before anything else in onCreate, because every field used later, including i,
     * DATABASE and shared, is assigned here.
     */
    private void INIT(){


        share=findViewById(R.id.share);
        call=findViewById(R.id.call);
        DATABASE=new DATABASE(competitionActivity.this);
        back=(ImageView)findViewById(R.id.back);
        i= getIntent();
        name=(TextView)findViewById(R.id.name);
        view=(TextView)findViewById(R.id.view);
        city=(TextView)findViewById(R.id.city);
        datem=(TextView)findViewById(R.id.date);
        timem=(TextView)findViewById(R.id.time);
        des=(TextView)findViewById(R.id.des);
        reng=(TextView)findViewById(R.id.reng);
        address=(TextView)findViewById(R.id.address);
        tell=(TextView)findViewById(R.id.tell);

        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        img3=(ImageView)findViewById(R.id.img3);
        img4=(ImageView)findViewById(R.id.img4);
        img5=(ImageView)findViewById(R.id.img5);
        map=(ImageView)findViewById(R.id.map);



        f1=(CardView)findViewById(R.id.f1);
        f2=(CardView)findViewById(R.id.f2);
        f3=(CardView)findViewById(R.id.f3);
        f4=(CardView)findViewById(R.id.f4);
        f5=(CardView)findViewById(R.id.f5);
        f6=(CardView)findViewById(R.id.f6);

        play1=(ImageView)findViewById(R.id.play1);
        play2=(ImageView)findViewById(R.id.play2);
        play3=(ImageView)findViewById(R.id.play3);
        play4=(ImageView)findViewById(R.id.play4);
        play5=(ImageView)findViewById(R.id.play5);
        play6=(ImageView)findViewById(R.id.play6);

        aval=(TextView)findViewById(R.id.aval);
        dovom=(TextView)findViewById(R.id.dovom);
        sevom=(TextView)findViewById(R.id.sevom);
        chaharom=(TextView)findViewById(R.id.chaharom);
        priceticket=(TextView)findViewById(R.id.priceticket);
        dialogmap=new Dialog(competitionActivity.this);
        // Same "Prefs" file that holds the purchase flags written by finishPayActivity.
        shared=getSharedPreferences("Prefs",MODE_PRIVATE);

    }

    /**
     * Shares a thumbnail together with a text summary built from the on-screen views; the
     * "yes"/"no" result is not used by onPostExecute.
     */
    private class sharePicAsyncTask extends AsyncTask<String,Integer,String>{


        ImageView img;
        Bitmap cache; // the picture of img, taken on the main thread
        private ProgressDialog pd;
        public sharePicAsyncTask(ImageView img) {
            pd= new ProgressDialog(competitionActivity.this);
            this.img = img;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The drawing cache is read in onPreExecute, which runs on the main thread, and is
            // handed to doInBackground through the cache field.
            img.setDrawingCacheEnabled(true);
            cache = img.getDrawingCache();

            pd.setMessage("در حال پردازش...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Copies the cached bitmap so the shared image does not depend on the view's
                // cache.
                Bitmap bitmap = Bitmap.createBitmap(cache);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,"\nمسابقه "+name.getText().toString()+"\n\n"
                        +des.getText().toString()+"\n\nهزینه ورود : "+priceticket.getText().toString()+
                        "\n\nتاریخ برگزاری : "+datem.getText().toString()+"\nزمان برگزاری : "+timem.getText().toString()+
                        "\n\n"+tell.getText().toString()+"\nنشانی : "+address.getText().toString()+"\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\n" +
                        "https://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
                // The bitmap is inserted into the device's image MediaStore under a fixed title
                // and description, and the returned content URI is attached as the stream.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(competitionActivity.this.getContentResolver(), bitmap, "فوتبالیست", "فوتبالیست")));
                share.setType("image/*");
                startActivity(Intent.createChooser(share, "اشنراک گذاری تصویر"));
                return "yes";
            } catch (Exception e) {
                // Any exception ends the task with "no", so no chooser opens, but the progress
                // dialog is still closed in onPostExecute.
                return "no";
            }


        }

        @Override
        protected void onPostExecute(String result) {

            // Runs for both results, so the progress dialog never stays open after the task ends.
            pd.hide();
            pd.dismiss();
        }
    }

    /**
     * Hands the link, already stripped of its 'v' prefix, to showVideoActivity under the "link"
     * key.
     */
    private void ShowVideo(String link){
        Intent i=new Intent(competitionActivity.this,showVideoActivity.class);
        i.putExtra("link",link);
        startActivity(i);

    }
    /**
     * Builds a new dialog on each call with a zoomable image loaded by Glide; the back icon only
     * dismisses this dialog.
     */
    private void ShowImage(String url){
        Dialog dialog=new Dialog(competitionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
        final ImageView back=(ImageView)dialog.findViewById(R.id.back);
        final ZoomageView img=(ZoomageView)dialog.findViewById(R.id.img);
        Glide.with(competitionActivity.this).load(url).into(img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window is sized to fill the screen after the dialog is shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

    }
    /**
     * Puts the address text and a back handler into the shared map dialog, then shows it.
     */
    private void ShowMap() {

        TextView next = (TextView) dialogmap.findViewById(R.id.next);
        ImageView dialog_back = (ImageView) dialogmap.findViewById(R.id.back);
        next.setText(i.getStringExtra("address"));
        dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogmap.dismiss();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The map loads asynchronously, so the dialog may appear before the camera and marker are
        // set.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Map = googleMap;
                // The "lat" and "long" extras must parse as doubles, or parseDouble throws inside
                // the callback; the camera centers on that point at zoom level 15 and a marker is
                // placed there.
                LatLng latLng_hereme = new LatLng(Double.parseDouble(i.getStringExtra("lat")), Double.parseDouble(i.getStringExtra("long")));
                Map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_hereme, 15));
                Map.addMarker(new MarkerOptions().position(latLng_hereme));
                Map.isMyLocationEnabled();
            }
        });
        dialogmap.show();
        dialogmap.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Both the back icon and the system back button go through here and simply finish the
     * activity.
     */
    private void back(){
        finish();
    }

    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * Requests an ad for the zone and shows it as soon as one is available; every listener
     * callback is empty, so errors and closes are ignored.
     */
    private void ShowAds() {
        String zoneId =  "YOUR_TAPSELL_ZONE_ID";
        TapsellAdRequestOptions adRequestOptions = new TapsellAdRequestOptions();
        Tapsell.requestAd(competitionActivity.this, zoneId, adRequestOptions, new TapsellAdRequestListener() {
             @Override
             public void onAdAvailable(String adId) {
                 String zoneId = "YOUR_TAPSELL_ZONE_ID";
                 TapsellShowOptions showOptions =  new TapsellShowOptions();
                 Tapsell.showAd(competitionActivity.this, zoneId ,adId,showOptions, new TapsellAdShowListener() {
                     @Override
                     public void onOpened() {
                     }

                     @Override
                     public void onClosed() {
                     }

                     @Override
                     public void onRewarded(boolean completed) {
                     }

                     @Override
                     public void onError(String error) {
                     }
                 });

             }
             @Override
             public void onError(String error) {
             }
         }
        );


    }

    /**
     * Maps a month number 1..12 to its Persian calendar month name.
     */
    private String  ConverterDate(int m){
        String mon=null;
        switch (m){
            case 1:
                mon="فروردین";
                break;
            case 2:
                mon="اردیبهشت";
                break;
            case 3:
                mon="خرداد";
                break;
            case 4:
                mon="تیر";
                break;
            case 5:
                mon="مرداد";
                break;
            case 6:
                mon="شهریور";
                break;
            case 7:
                mon="مهر";
                break;
            case 8:
                mon="آبان";
                break;
            case 9:
                mon="آذر";
                break;
            case 10:
                mon="دی";
                break;
            case 11:
                mon="بهمن";
                break;
            case 12:
                mon="اسفند";
                break;
        }

        // Any value outside 1..12 returns null, which the date view then shows as the text "null".
        return mon;
    }

}
