/*
 * Shows one marketplace listing whose data all arrives as Intent extras. INIT binds the views and
 * opens the local DATABASE and the "Prefs" preferences. onCreate then records a view, fills the
 * text with setInfo and builds the image pager with setSlider. The seller's number is fetched only
 * on demand: getNum sends the stored "javaz" token, and a "resetjavaz" reply makes resetJavaz get
 * and save a new token and then call getNum again. The share sheet and the map dialog read the
 * same extras as the screen.
 */
package com.nordavik.amozeshi.footbal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavik.amozeshi.footbal.Adapters.StockImageAdapterAlbum;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Models.Image;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.NumRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NumResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class stockActivity extends AppCompatActivity {
    private Intent intent;
    DATABASE DATABASE;
    private ImageView back;
    private TextView price, title, date, moaveze;
    private ViewPager mPager;
    private CircleIndicator indicator;
    private LinearLayout share;
    private ImageView map;
    private TextView address,des,status;
    private GoogleMap Map;
    private Dialog dialogmap;
    LinearLayout getNumberPhone,guid;
    TextView tell;
    /**
     * Stays false until getNum gets a number back; the phone button's click handler checks it to
     * choose between fetching and dialing.
     */
    boolean getTell=false;
    /**
     * Set together with getTell on a successful getNum reply and passed to the dialer as a tel:
     * URI.
     */
    String phoneNumber;
    SharedPreferences shared;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock);
        // Must run first, because the view check and setInfo below use intent and DATABASE, which
        // INIT assigns.
        INIT();
        // record a view of this ad (type 9) only once
        if (DATABASE.select_View(intent.getIntExtra("id", 0), 9) == 0)
            DATABASE.insert_View(intent.getIntExtra("id", 0), 9);

        // setInfo and setSlider call equals on several string extras, so the launching intent must
        // supply "moaveze", "noe", "price", "status" and f1 to f10; a missing one gives null and
        // throws here.
        setInfo();
        setSlider();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        getNumberPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap fetches the number, which sets getTell, and later taps open the
                // dialer with it.
                if (getTell)
                    startActivity(new Intent(
                            Intent.ACTION_DIAL, Uri.fromParts(
                            "tel", phoneNumber, null)));
                else getNum();
            }
        });
        // The dialog is built once here and reused by every ShowMap call; it has no title bar and
        // a transparent window background so only the map_dialog layout shows.
        dialogmap = new Dialog(this);
        dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmap.setContentView(R.layout.map_dialog);
        dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        guid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/%D8%B1%D8%A7%D9%87%D9%86%D9%85%D8%A7%DB%8C-%D8%AE%D8%B1%DB%8C%D8%AF-%D8%A7%D9%85%D9%86-%D8%A7%D8%B2-%D8%A7%D8%B3%D8%AA%D9%88%DA%A9.php"));
                startActivity(browserIntent);
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "lat" extra is a string parsed as a double, and 0.0 marks a listing whose
                // exact location is hidden; ShowMap repeats this check. A missing or non-numeric
                // extra throws from parseDouble.
                if (Double.parseDouble(intent.getStringExtra("lat")) != 0.0)
                    ShowMap(address.getText().toString());
                else
                    Toast.makeText(stockActivity.this, "آدرس دقیق این آگهی مخفیست", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void INIT() {
        DATABASE = new DATABASE(this);
        intent = getIntent();
        guid=findViewById(R.id.guid);
        back = findViewById(R.id.back);
        tell=findViewById(R.id.tell);
        price = findViewById(R.id.price);
        title = findViewById(R.id.name);
        date = findViewById(R.id.date);
        moaveze = findViewById(R.id.moaveze);
        mPager = findViewById(R.id.mPager);
        indicator = findViewById(R.id.indicator);
        share = findViewById(R.id.share);
        map = findViewById(R.id.map);
        address = findViewById(R.id.address);
        des = findViewById(R.id.des);
        status = findViewById(R.id.status);
        getNumberPhone = findViewById(R.id.getNumberPhone);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        // resetJavaz uses this editor to save a refreshed token into "Prefs".
        editor = shared.edit();
    }

    /**
     * Turns the listing's condition code into a Persian sentence; any other code returns an empty
     * string, so the status view is left blank. A null code would throw in the switch.
     */
    private String setStatusString(String s) {
        switch (s) {
            case "no":
                return "کالا نو میباشد";
            case "darhadno":
                return "کالا درحد نو میباشد";
            case "karkarde":
                return "کالا کارکرده میباشد";
            case "niaztamir":
                return "کالا نیاز به تعمیر دارد";
        }
        return "";
    }

    private void setInfo() {
        title.setText(intent.getStringExtra("name"));
        des.setText(intent.getStringExtra("des"));
        address.setText(intent.getStringExtra("city"));
        date.setText(intent.getStringExtra("date"));
        status.setText(setStatusString(intent.getStringExtra("status")));
        // Only the exact value "yes" shows the swap note; any other value clears the view.
        if (intent.getStringExtra("moaveze").equals("yes"))
            moaveze.setText("مایل به معاوضه هستم");
        else moaveze.setText("");

        // "foroshi" listings show a price: an empty price shows the negotiable label, and
        // otherwise the currency is appended, so "250000" becomes "250000 تومان". Any other type
        // shows the requested-item label.
        if (intent.getStringExtra("noe").equals("foroshi")) {
            if (intent.getStringExtra("price").equals(""))
                price.setText("توافقی");
            else price.setText(intent.getStringExtra("price") + " تومان");
        } else price.setText("درخواستی");

    }


    /**
     * Reads up to ten image slots. Each non-empty fN adds an Image to Slider and the matching fnN
     * to SliderPath, both with id N, so the two lists stay the same length and in the same order
     * for the adapter.
     */
    private void setSlider() {
        List<Image> Slider = new ArrayList<>();
        List<Image> SliderPath = new ArrayList<>();

        // An empty fN skips both fN and fnN. For example, if only f1 and f3 are set, the lists get
        // ids 1 and 3, and the pager has two pages with the indicator shown.
        if (!intent.getStringExtra("f1").equals("")) {

            Slider.add(new Image(1, intent.getStringExtra("f1")));
            SliderPath.add(new Image(1, intent.getStringExtra("fn1")));
        }
        if (!intent.getStringExtra("f2").equals("")) {
            Slider.add(new Image(2, intent.getStringExtra("f2")));
            SliderPath.add(new Image(2, intent.getStringExtra("fn2")));
        }
        if (!intent.getStringExtra("f3").equals("")) {
            Slider.add(new Image(3, intent.getStringExtra("f3")));
            SliderPath.add(new Image(3, intent.getStringExtra("fn3")));
        }
        if (!intent.getStringExtra("f4").equals("")) {
            Slider.add(new Image(4, intent.getStringExtra("f4")));
            SliderPath.add(new Image(4, intent.getStringExtra("fn4")));
        }
        if (!intent.getStringExtra("f5").equals("")) {
            Slider.add(new Image(5, intent.getStringExtra("f5")));
            SliderPath.add(new Image(5, intent.getStringExtra("fn5")));
        }
        if (!intent.getStringExtra("f6").equals("")) {
            Slider.add(new Image(6, intent.getStringExtra("f6")));
            SliderPath.add(new Image(6, intent.getStringExtra("fn6")));
        }
        if (!intent.getStringExtra("f7").equals("")) {
            Slider.add(new Image(7, intent.getStringExtra("f7")));
            SliderPath.add(new Image(7, intent.getStringExtra("fn7")));
        }
        if (!intent.getStringExtra("f8").equals("")) {
            Slider.add(new Image(8, intent.getStringExtra("f8")));
            SliderPath.add(new Image(8, intent.getStringExtra("fn8")));
        }
        if (!intent.getStringExtra("f9").equals("")) {
            Slider.add(new Image(9, intent.getStringExtra("f9")));
            SliderPath.add(new Image(9, intent.getStringExtra("fn9")));
        }
        if (!intent.getStringExtra("f10").equals("")) {
            Slider.add(new Image(10, intent.getStringExtra("f10")));
            SliderPath.add(new Image(10, intent.getStringExtra("fn10")));
        }

        // With no images, a placeholder Image with id 0 and empty strings is added so the pager
        // still has one page; the indicator is hidden whenever there are fewer than two pages.
        if (Slider.size() == 0) {
            Slider.add(new Image(0, ""));
            SliderPath.add(new Image(0, ""));
            indicator.setVisibility(View.GONE);
        } else if (Slider.size() == 1)
            indicator.setVisibility(View.GONE);
        else
            indicator.setVisibility(View.VISIBLE);
        StockImageAdapterAlbum mAdapter = new StockImageAdapterAlbum(this, Slider, SliderPath);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // The indicator is linked after the adapter is set, so it can read the page count.
        indicator.setViewPager(mPager);
    }

    /**
     * Builds plain text for the system share sheet. The price wording follows the same rules as
     * setInfo, but with a "قیمت" prefix.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String prc = "";
        if (intent.getStringExtra("noe").equals("foroshi")) {
            if (intent.getStringExtra("price").equals("")) {
                prc = "قیمت توافقی";
            } else {
                prc = "قیمت " + intent.getStringExtra("price") + " تومان";
            }
        } else {
            prc = "درخواستی";
        }

        // The title and description are read back from the views, so setInfo must have run before
        // share is called.
        String sharingBody = "\n\n" + "استوک مارکت" + "\n\n" +
                title.getText().toString() + "\n\n" + des.getText().toString() + "\n\n" +
                prc + "\n\n\n" + "نرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید" + "\n\n" + "https://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa";

        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingBody);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void ShowMap(final String add) {
        // This repeats the click handler's hidden-location check, so the map is never opened for a
        // 0.0 latitude.
        if (Double.parseDouble(intent.getStringExtra("lat"))==0.0) {
            Toast.makeText(this, "آدرس دقیق آگهی مخفی است", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog's header shows the address text it is given, and its back button only
        // dismisses the dialog.
        TextView next = dialogmap.findViewById(R.id.next);
        ImageView back = dialogmap.findViewById(R.id.back);
        next.setText(add);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogmap.dismiss();
            }
        });
        // The map fragment is looked up in the activity's fragment manager by R.id.map once the
        // dialog content is in place.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously. When it is ready, the camera centers at zoom 15 on the
        // "lat"/"long" extras and a marker is placed there; the dialog is shown before this
        // callback runs.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Map = googleMap;
                LatLng latLng = new LatLng(Double.parseDouble(intent.getStringExtra("lat")), Double.parseDouble(intent.getStringExtra("long")));

                Map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                Map.addMarker(new MarkerOptions().position(latLng));

                Map.isMyLocationEnabled();

            }
        });
        dialogmap.show();
        // The size is set after show so the dialog fills the screen.
        dialogmap.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Fetches the seller's phone number for this listing id.
     */
    private void getNum() {
        // If checkInternet returns false, this returns at once; the listener it registers calls
        // getNum again on retry.
        if (!GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getNum();
            }
        }))
            return;

        ApiService apiService = ApiProvider.provide();
        // A progress overlay is shown here. Both callbacks hide it, whether the request succeeds
        // or fails.
        ApiProvider.ShowWhite(this,"درحال دریافت اطلاعات ...");
        // The token goes in a request header named "javaz" and is read from GL.shared, with an
        // empty string when none is stored.
        apiService.getNum(new NumRequest(intent.getIntExtra("id", 0)),new HashMap<String, String>() {{
            put("javaz", GL.shared.getString("javaz", ""));
        }}).enqueue(new Callback<NumResponse>() {
            @Override
            public void onResponse(Call<NumResponse> call, Response<NumResponse> response) {
                Log.e("RES", " : " + response.body());
                NumResponse js = response.body();
                // The server's msg field selects the outcome. "logout", a block, "resetjavaz" and
                // "error" each have their own handling, and any other msg counts as success and
                // carries the number.
                if (js.getMsg().equals("logout")) {
                    GL.logout(stockActivity.this);
                } else if (js.getMsg().equals("younumberkeyblock")) {
                    GL.show_block_dialog(stockActivity.this);
                } else if (js.getMsg().equals("resetjavaz")) {
                    // resetJavaz calls getNum again after saving a new token, so the overlay
                    // hidden below is shown again for that second request.
                    resetJavaz();
                } else if (js.getMsg().equals("error")) {
                    Toast.makeText(stockActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                } else {
                    tell.setText(js.getNumber());
                    getTell=true;
                    phoneNumber=js.getNumber();
                }
                ApiProvider.HideWhite();
            }

            @Override
            public void onFailure(Call<NumResponse> call, Throwable t) {
                Log.i("ERROR", "Error: " + t.getMessage());
                ApiProvider.HideWhite();
            }
        });
    }
    /**
     * Requests a new token using "key1" and "numberkey" from "Prefs". It shows no overlay of its
     * own, so a failure is only logged.
     */
    private void resetJavaz() {

        if (!GL.checkInternet(this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        }))
            return;

        ApiService apiService = ApiProvider.provide();
        apiService.getJavaz(new JavazRequest(shared.getString("key1", ""),shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
            @Override
            public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                Log.e("RES", " : " + response.body());
                JavazResponse js = response.body();
                // On any reply except "logout", the returned token is saved with apply and the
                // number request is retried with it.
                if (js.getMsg().equals("logout")) {
                    GL.logout(stockActivity.this);
                } else {
                    editor.putString("javaz", js.getJavaz());
                    editor.apply();
                    getNum();
                }

            }

            @Override
            public void onFailure(Call<JavazResponse> call, Throwable t) {
                Log.i("ERROR", "Error: " + t.getMessage());
            }
        });
    }

}
