/*
 * Shows one club's details, all taken from the extras of the launching intent. On start it may
 * record a view in the local DATABASE and, when a saved flag is set, sometimes requests an ad. It
 * then fills the text fields and up to five media tiles, each described by an "fN" extra for the
 * item and an "fnN" extra for its thumbnail. Clicking a tile opens a zoomable image dialog or
 * starts showVideoActivity. Share runs a background task that sends the picture of the first tile
 * with a text summary. The map button opens a reusable dialog with a marker at the "lat" and
 * "long" extras.
 */
package com.nordavik.amozeshi.footbal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class clubActivity extends AppCompatActivity {

    ImageView back, img, img1, img2, img3, img4, img5, call, play1, play2, play3, play4, play5, play6, map;
    TextView name, view, coach, player, des, des_1, address, tell;
    DATABASE DATABASE;
    /**
     * Launching intent, stored in INIT; every extra in this class is read through it.
     */
    private Intent i;
    LinearLayout share;
    Dialog dialogmap;
    GoogleMap Map;
    CardView f1, f2, f3, f4, f5, f6;

    /**
     * The "Prefs" preferences, from which onCreate reads the "TABLIGHAT" flag that gates ads.
     */
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        INIT();

        // A missing "id" extra reads as 0. insert_View runs only when select_View returns 0 for
        // the same id and 3.
        if (DATABASE.select_View(i.getIntExtra("id", 0), 3) == 0) {
            DATABASE.insert_View(i.getIntExtra("id", 0), 3);
        }

        if (shared.getBoolean("TABLIGHAT", false)) {
            Random random = new Random();
            // nextInt(100) + 1 gives 1 to 100. Twenty of those values are 20 or less, so about one
            // launch in five shows an ad while the flag is true.
            int uniqueRandNum = random.nextInt(100) + 1;
            if (uniqueRandNum <= 20) {
                ShowAds();
            }
        }

        name.setText(i.getStringExtra("name"));
        view.setText(i.getStringExtra("view"));

        // A space and a fixed suffix are appended. The share text later reads these fields, so it
        // includes the suffix.
        coach.setText(i.getStringExtra("coach") + " " + "نفر ");
        player.setText(i.getStringExtra("player") + " " + "نفر ");
        // The header uses fn1, the same thumbnail as the first tile.
        Glide.with(this).load(i.getStringExtra("fn1")).into(img);

        des.setText(i.getStringExtra("des"));
        // des_1 gets the same description with "..." appended.
        des_1.setText(i.getStringExtra("des") + "...");

        address.setText(i.getStringExtra("city") + " " + i.getStringExtra("address"));

        tell.setText("شماره تماس: " + i.getStringExtra("tell"));

        // each "fN" extra starts with "i" for an image or "v" for a video, followed by its link
        if (!i.getStringExtra("f1").equals("")) {
            // Tiles come in pairs (1,2), (3,4) and (5,6). Filling an odd tile shows it and hides
            // its partner as INVISIBLE, which keeps the space. The even tile is shown again if its
            // own extra is filled. f6 is never filled, so it stays hidden once f5 shows. Each "fN"
            // extra has to be present, with an empty string marking an unused tile. A first letter
            // other than "i" or "v" leaves the play icon as the layout set it.
            f1.setVisibility(View.VISIBLE);
            f2.setVisibility(View.INVISIBLE);
            Glide.with(this).load(i.getStringExtra("fn1")).into(img1);
            if (i.getStringExtra("f1").substring(0, 1).equals("i")) {
                play1.setVisibility(View.INVISIBLE);
            } else if (i.getStringExtra("f1").substring(0, 1).equals("v")) {
                play1.setVisibility(View.VISIBLE);
            }
        }
        if (!i.getStringExtra("f2").equals("")) {
            f2.setVisibility(View.VISIBLE);
            Glide.with(this).load(i.getStringExtra("fn2")).into(img2);
            if (i.getStringExtra("f2").substring(0, 1).equals("i")) {
                play2.setVisibility(View.INVISIBLE);
            } else if (i.getStringExtra("f2").substring(0, 1).equals("v")) {
                play2.setVisibility(View.VISIBLE);
            }
        }
        if (!i.getStringExtra("f3").equals("")) {
            f3.setVisibility(View.VISIBLE);
            f4.setVisibility(View.INVISIBLE);
            Glide.with(this).load(i.getStringExtra("fn3")).into(img3);
            if (i.getStringExtra("f3").substring(0, 1).equals("i")) {
                play3.setVisibility(View.INVISIBLE);
            } else if (i.getStringExtra("f3").substring(0, 1).equals("v")) {
                play3.setVisibility(View.VISIBLE);
            }
        }
        if (!i.getStringExtra("f4").equals("")) {
            f4.setVisibility(View.VISIBLE);
            Glide.with(this).load(i.getStringExtra("fn4")).into(img4);
            if (i.getStringExtra("f4").substring(0, 1).equals("i")) {
                play4.setVisibility(View.INVISIBLE);
            } else if (i.getStringExtra("f4").substring(0, 1).equals("v")) {
                play4.setVisibility(View.VISIBLE);
            }
        }
        if (!i.getStringExtra("f5").equals("")) {
            f5.setVisibility(View.VISIBLE);
            f6.setVisibility(View.INVISIBLE);
            Glide.with(this).load(i.getStringExtra("fn5")).into(img5);
            if (i.getStringExtra("f5").substring(0, 1).equals("i")) {
                play5.setVisibility(View.INVISIBLE);
            } else if (i.getStringExtra("f5").substring(0, 1).equals("v")) {
                play5.setVisibility(View.VISIBLE);
            }
        }

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", i.getStringExtra("tell"), null));
                startActivity(intent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each click, because an AsyncTask can run only once. It
                // shares img1's picture, not the header image.
                new sharePicAsyncTask(img1).execute();
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the main picture opens the first item as its tile does: an image or a video; nothing when there is none
                if (!i.getStringExtra("f1").equals("")) f1.callOnClick();
            }
        });

        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // substring(1, length) drops the type letter: "iABC" gives "ABC" to ShowImage.
                if (i.getStringExtra("f1").substring(0, 1).equals("i")) {
                    ShowImage(i.getStringExtra("f1").substring(1, i.getStringExtra("f1").length()));
                } else if (i.getStringExtra("f1").substring(0, 1).equals("v")) {
                    ShowVideo(i.getStringExtra("f1").substring(1, i.getStringExtra("f1").length()));
                }
            }
        });
        f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f2").substring(0, 1).equals("i")) {
                    ShowImage(i.getStringExtra("f2").substring(1, i.getStringExtra("f2").length()));
                } else if (i.getStringExtra("f2").substring(0, 1).equals("v")) {
                    ShowVideo(i.getStringExtra("f2").substring(1, i.getStringExtra("f2").length()));
                }
            }
        });
        f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f3").substring(0, 1).equals("i")) {
                    ShowImage(i.getStringExtra("f3").substring(1, i.getStringExtra("f3").length()));
                } else if (i.getStringExtra("f3").substring(0, 1).equals("v")) {
                    ShowVideo(i.getStringExtra("f3").substring(1, i.getStringExtra("f3").length()));
                }
            }
        });
        f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f4").substring(0, 1).equals("i")) {
                    ShowImage(i.getStringExtra("f4").substring(1, i.getStringExtra("f4").length()));
                } else if (i.getStringExtra("f4").substring(0, 1).equals("v")) {
                    ShowVideo(i.getStringExtra("f4").substring(1, i.getStringExtra("f4").length()));
                }
            }
        });
        f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.getStringExtra("f5").substring(0, 1).equals("i")) {
                    ShowImage(i.getStringExtra("f5").substring(1, i.getStringExtra("f5").length()));
                } else if (i.getStringExtra("f5").substring(0, 1).equals("v")) {
                    ShowVideo(i.getStringExtra("f5").substring(1, i.getStringExtra("f5").length()));
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The map dialog is set up once here and reused on every click. requestWindowFeature has
        // to come before setContentView.
        dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmap.setContentView(R.layout.map_dialog);
        dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMap();
            }
        });
    }

    private void INIT() {
        DATABASE = new DATABASE(clubActivity.this);

        back = findViewById(R.id.back);
        des_1 = findViewById(R.id.des_1);
        share = findViewById(R.id.share);
        i = getIntent();
        call = findViewById(R.id.call);
        name = findViewById(R.id.name);
        view = findViewById(R.id.view);
        coach = findViewById(R.id.coach);
        player = findViewById(R.id.player);
        des = findViewById(R.id.des);
        address = findViewById(R.id.address);
        tell = findViewById(R.id.tell);
        img = findViewById(R.id.img);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        map = findViewById(R.id.map);

        f1 = findViewById(R.id.f1);
        f2 = findViewById(R.id.f2);
        f3 = findViewById(R.id.f3);
        f4 = findViewById(R.id.f4);
        f5 = findViewById(R.id.f5);
        f6 = findViewById(R.id.f6);

        play1 = findViewById(R.id.play1);
        play2 = findViewById(R.id.play2);
        play3 = findViewById(R.id.play3);
        play4 = findViewById(R.id.play4);
        play5 = findViewById(R.id.play5);
        play6 = findViewById(R.id.play6);

        dialogmap = new Dialog(clubActivity.this);

        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
    }

    private void ShowVideo(String link) {
        // This local i hides the field i within this method.
        Intent i = new Intent(clubActivity.this, showVideoActivity.class);
        i.putExtra("link", link);
        startActivity(i);
    }

    private void ShowImage(String link) {
        final Dialog dialog = new Dialog(clubActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        // The black background sits behind the zoomable image, and the layout call after show
        // makes the dialog fill the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

        ImageView close = dialog.findViewById(R.id.back);
        ZoomageView imgshow = dialog.findViewById(R.id.img);
        Glide.with(clubActivity.this).load(link).into(imgshow);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void ShowMap() {
        TextView next = dialogmap.findViewById(R.id.next);
        ImageView close = dialogmap.findViewById(R.id.back);
        next.setText(i.getStringExtra("address"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogmap.dismiss();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback runs once the map is ready. It parses the "lat" and "long" extras, moves
        // the camera there at zoom 15 and adds a marker. Text that is not a number makes
        // parseDouble throw.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Map = googleMap;
                LatLng latlng = new LatLng(Double.parseDouble(i.getStringExtra("lat")), Double.parseDouble(i.getStringExtra("long")));
                Map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                Map.addMarker(new MarkerOptions()
                        .position(latlng));
                Map.isMyLocationEnabled();
            }
        });
        dialogmap.show();
        dialogmap.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void ShowAds() {
        // When an ad is available it is shown at once. Every listener callback is empty, so
        // neither errors nor rewards change anything here.
        Tapsell.requestAd(this, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(String adId) {
                Tapsell.showAd(clubActivity.this, "YOUR_TAPSELL_ZONE_ID", adId, new TapsellShowOptions(), new TapsellAdShowListener() {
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
                    public void onError(String message) {
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private class sharePicAsyncTask
            extends AsyncTask<String, Integer, String> {
        ImageView img;
        Bitmap cache; // the picture of img, taken on the main thread

        public sharePicAsyncTask(ImageView img) {
            this.img = img;
        }

        /**
         * Created together with the task, so each share click has its own progress dialog.
         */
        private ProgressDialog pd = new ProgressDialog(clubActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the view's drawing cache is read there,
            // before the background step.
            img.setDrawingCacheEnabled(true);
            cache = img.getDrawingCache();
            pd.setMessage("در حال پردازش...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // createBitmap gives the background step its own bitmap built from the cached one.
                Bitmap bitmap = Bitmap.createBitmap(cache);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" + name.getText().toString() + "\n\n" + des.getText().toString() + "\n\nتعداد اعضا : " + player.getText().toString() + "\nتعداد مربی : " + coach.getText().toString() + "\n\n" + tell.getText().toString() + "\nنشانی : " + address.getText().toString() + "\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
                // insertImage saves the bitmap to the device's image store and returns a URI
                // string, which becomes the attached stream. An exception anywhere in these steps
                // makes the task return "no".
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "فوتبالیست", "فوتبالیست")));
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "اشنراک گذاری تصویر"));

                // onPostExecute does not read the result; it only closes the progress dialog
                // either way.
                return "yes";
            } catch (Exception e) {
                return "no";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd.hide();
            pd.dismiss();
        }
    }

}
