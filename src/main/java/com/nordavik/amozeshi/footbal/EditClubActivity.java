/*
 * Lets the user edit or delete a listing that arrives through the launching Intent. The form is
 * filled from the Intent's extras, a map sets the location, and up to five media posts can be
 * added or replaced. Convert reads and Base64-encodes each picked image or video off the UI
 * thread, then stores it in selectedPostList, the list the adapter also shows. On save, editClub
 * flattens that list into the f1–f5 and fn1–fn5 fields and sends the request built by save; delete
 * sends a removal request. Both check connectivity first, and when the server answers resetjavaz,
 * resetJavaz stores a fresh javaz value and repeats the same call.
 */
package com.nordavik.amozeshi.footbal;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavik.amozeshi.footbal.Adapters.editSelectedPostAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.WorkaroundMapFragment;
import com.nordavik.amozeshi.footbal.Models.EditSelectedPost;
import com.nordavik.amozeshi.footbal.RequestModels.AddClubRequest;
import com.nordavik.amozeshi.footbal.RequestModels.DeleteRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.DeleteResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditClubActivity extends AppCompatActivity {
    /**
     * Index in selectedPostList of the post being replaced. The adapter's item click sets it, and
     * getPost and Convert read it when the request code is 10002.
     */
    protected int selectedPosition = 0;
    /**
     * The pick dialog sets this just before the picker opens, and Convert reads it later to choose
     * between decoding a bitmap and copying raw bytes, so it always reflects the most recent
     * choice in the dialog.
     */
    boolean Isimage = false;
    GoogleMap Map;
    private SharedPreferences shared;
    protected RecyclerView recyclerView;
    protected List<EditSelectedPost> selectedPostList;
    protected RecyclerView.Adapter selectedPostAdapter;
    protected Spinner ostanSpinner;
    protected Spinner citySpinner;
    LinearLayout next;
    EditText name;
    EditText des;
    EditText apprenticeRow;
    EditText coachRow;
    EditText address;
    EditText tell;
    ImageView back;
    ImageView delete;
    protected Intent clubIntent;
    /**
     * Location sent on save. onCreate seeds it from the extras, then each map camera move
     * overwrites it with the camera target, so the saved point is the map centre, not the marker.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    protected LinearLayout add;
    ScrollView scrollview;
    // what delete() removes on the server and its name in the toast; the subclasses set theirs in setForm()
    String noe = "bashgah";
    String title = "باشگاه";
    /**
     * Province names. Indices 0 to 29 are the positions SetCityString maps to city1 through
     * city30, so reordering this array without changing the switch would pair provinces with the
     * wrong city list.
     */
    private String[] ostan = {"آذربایجان شرقی","آذربایجان غربی",
            "اردبیل","اصفهان","ایلام","بوشهر","تهران","چهارمحال و بختیاری",
            "خراسان جنوبی","خراسان رضوی","خراسان شمالی","خوزستان","زنجان","سمنان"
            ,"سیستان و بلوچستان","فارس","قزوین","قم","کردستان","کرمان","کرمانشاه",
            "کهگیلویه و بویراحمد","گلستان","گیلان","لرستان","مازندران","مرکزی",
            "هرمزگان","همدان","یزد"};
    /**
     * Each cityN holds the cities of the Nth province as one comma-separated string.
     * setCitySpinner splits on commas and trims, so the spaces before commas and the few entries
     * without them give the same result.
     */
    private String city1= "آذرشهر ,اسکو ,اهر ,بستان آباد ,بناب ,تبریز ,جلفا ,چاراویماق ,سراب ,شبستر ,عجب شیر ,کلیبر ,مراغه ,مرند ,ملکان ,میانه ,ورزقان ,هریس ,هشترود";
    private String city2= "ارومیه ,اشنویه ,بوکان ,پیرانشهر ,تکاب ,چالدران ,خوی ,سردشت ,سلماس ,شاهین دژ ,ماکو ,مهاباد ,میاندوآب ,نقده";
    private String city3= "اردبیل ,بیله سوار ,پارس آباد ,خلخال ,کوثر ,گِرمی ,مِشگین شهر ,نَمین ,نیر";
    private String city4= "آران و بیدگل ,اردستان ,اصفهان ,برخوار و میمه ,تیران و کرون ,چادگان ,خمینی شهر ,خوانسار ,سمیرم ,شهرضا ,سمیرم سفلی ,فریدن ,فریدون شهر ,فلاورجان ,کاشان ,گلپایگان ,لنجان ,مبارکه ,نائین ,نجف آباد ,نطنز";
    private String city5= "آبدانان ,ایلام ,ایوان ,دره شهر ,دهلران ,شیروان و چرداول ,مهران";
    private String city6= "بوشهر ,تنگستان ,جم ,دشتستان ,دشتی,دیر ,دیلم ,کنگان ,گناوه";
    private String city7= "اسلام شهر ,پاکدشت ,تهران ,دماوند ,رباط کریم ,ری ,ساوجبلاغ ,شمیرانات ,شهریار ,فیروزکوه ,کرج ,نظرآباد ,ورامین";
    private String city8= "اردل ,بروجن ,شهرکرد ,فارسان ,کوهرنگ ,لردگان";
    private String city9= "بیرجند ,درمیان ,سرایان ,سربیشه ,فردوس ,قائنات,نهبندان";
    private String city10= "بردسکن ,تایباد ,تربت جام ,تربت حیدریه ,چناران ,خلیل آباد ,خواف ,درگز ,رشتخوار ,سبزوار ,سرخس ,فریمان ,قوچان ,کاشمر ,کلات ,گناباد ,مشهد ,مه ولات ,نیشابور";
    private String city11= "اسفراین ,بجنورد ,جاجرم ,شیروان ,فاروج ,مانه و سملقان";
    private String city12= "آبادان ,امیدیه ,اندیمشک ,اهواز ,ایذه ,باغ ملک ,بندر ماهشهر ,بهبهان ,خرمشهر ,دزفول ,دشت آزادگان ,رامشیر ,رامهرمز ,شادگان ,شوش ,شوشتر ,گتوند ,لالی ,مسجد سلیمان,هندیجان";
    private String city13= "ابهر ,ایجرود ,خدابنده ,خرمدره ,زنجان ,طارم ,ماه نشان";
    private String city14= "دامغان ,سمنان ,شاهرود ,گرمسار ,مهدی شهر";
    private String city15= "ایرانشهر ,چابهار ,خاش ,دلگان ,زابل ,زاهدان ,زهک ,سراوان ,سرباز ,کنارک ,نیک شهر";
    private String city16= "آباده ,ارسنجان ,استهبان ,اقلید ,بوانات ,پاسارگاد ,جهرم ,خرم بید ,خنج ,داراب ,زرین دشت ,سپیدان ,شیراز ,فراشبند ,فسا ,فیروزآباد ,قیر و کارزین ,کازرون ,لارستان ,لامِرد ,مرودشت ,ممسنی ,مهر ,نی ریز";
    private String city17= "آبیک ,البرز ,بوئین زهرا ,تاکستان ,قزوین";
    private String city18= "قم";
    private String city19= "بانه ,بیجار ,دیواندره ,سروآباد ,سقز ,سنندج ,قروه ,کامیاران ,مریوان";
    private String city20= "بافت ,بردسیر ,بم ,جیرفت ,راور ,رفسنجان ,رودبار جنوب ,زرند ,سیرجان ,شهر بابک ,عنبرآباد ,قلعه گنج ,کرمان ,کوهبنان ,کهنوج ,منوجان";
    private String city21= "اسلام آباد غرب ,پاوه ,ثلاث باباجانی ,جوانرود ,داهلو ,روانسر ,سرپل ذهاب ,سنقر ,صحنه ,قصر شیرین ,کرمانشاه ,کنگاور ,گیلان غرب ,هرسین";
    private String city22= "بویراحمد ,بهمئی ,دنا ,کهگیلویه ,گچساران";
    private String city23= "آزادشهر ,آق قلا ,بندر گز ,ترکمن ,رامیان ,علی آباد ,کردکوی ,کلاله ,گرگان ,گنبد کاووس ,مراوه تپه ,مینودشت";
    private String city24= "آستارا ,آستانه اشرفیه ,اَملَش ,بندر انزلی ,رشت ,رضوانشهر ,رودبار ,رودسر ,سیاهکل ,شَفت ,صومعه سرا ,طوالش ,فومَن ,لاهیجان ,لنگرود ,ماسال";
    private String city25= "ازنا ,الیگودرز ,بروجرد ,پل دختر ,خرم آباد ,دورود ,دلفان ,سلسله ,کوهدشت";
    private String city26= "آمل ,بابل ,بابلسر ,بهشهر ,تنکابن ,جویبار ,چالوس ,رامسر ,ساری ,سوادکوه ,قائم شهر ,گلوگاه ,محمودآباد ,نکا ,نور ,نوشهر";
    private String city27= "آشتیان ,اراک ,تفرش ,خمین ,دلیجان ,زرندیه ,ساوه ,شازند ,کمیجان ,محلات";
    private String city28= "ابوموسی ,بستک ,بندر عباس ,بندر لنگه ,جاسک ,حاجی آباد ,شهرستان خمیر ,رودان  ,قشم ,گاوبندی ,میناب";
    private String city29= "اسدآباد ,بهار ,تویسرکان ,رزن ,کبودرآهنگ ,ملایر ,نهاوند ,همدان";
    private String city30= "ابرکوه ,اردکان ,بافق ,تفت ,خاتم ,صدوق ,طبس ,مهریز ,مِیبُد ,یزد";
    /**
     * Outgoing post fields for slots one to five, filled by editClub just before save reads them.
     * Each fN carries either a stored URL or new typed data; fnN is the companion value sent
     * alongside a stored URL.
     */
    String f1="";
    String f2="";
    String f3="";
    String f4="";
    String f5="";
    String fn1="";
    String fn2="";
    String fn3="";
    String fn4="";
    String fn5="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setForm must run first. It sets the content view and, through INIT, assigns clubIntent
        // and every view used below, so any use of them before this call would hit null fields.
        setForm();
        name.setText(clubIntent.getStringExtra("name"));
        des.setText(clubIntent.getStringExtra("des"));
        address.setText(clubIntent.getStringExtra("address"));
        tell.setText(clubIntent.getStringExtra("tell"));
        // The coordinates travel as strings under "lat" and "long". Both must be present and
        // numeric, or parseDouble throws and the screen fails to start.
        lat= Double.parseDouble( clubIntent.getStringExtra("lat"));
        lng= Double.parseDouble( clubIntent.getStringExtra("long"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // This callback runs once the map is ready, after lat and lng have been
                        // parsed above. It centres the camera on the stored point at zoom 15 and
                        // adds a single marker there.
                        Map = googleMap;
                        LatLng shop = new LatLng(lat, lng);
                        Map.moveCamera(CameraUpdateFactory.newLatLngZoom(shop, 15));
                        Map.addMarker(new MarkerOptions().position(shop));
                        Map.isMyLocationEnabled();

                        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                            @Override
                            public void onTouch() {
                                // Stops the enclosing ScrollView from taking touch gestures that
                                // start on the map, so dragging pans the map instead of scrolling
                                // the form.
                                scrollview.requestDisallowInterceptTouchEvent(true);
                            }
                        });

                        Map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // Each camera move replaces the saved coordinates with the new
                                // centre, while the marker added above stays where it was placed.
                                lat = cameraPosition.target.latitude;
                                lng = cameraPosition.target.longitude;
                            }
                        });
                    }

                });

        // Selects the province whose name equals the "ostan" extra. setSpinner is the only place
        // the province adapter is installed, so it happens only on a match.
        for (int i = 0; i < ostan.length; i++) {
            if (ostan[i].equals(clubIntent.getStringExtra("ostan"))) {
                setSpinner(i);
            }
        }
        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the city spinner from the chosen province's list whenever the province
                // selection is reported, including the first report. That first report is how the
                // stored city ends up preselected.
                setCitySpinner( SetCityString( position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Existing posts arrive as extras f1 to f5 with companions fn1 to fn5, and an empty fN
        // marks an unused slot. Each kept post gets id 0, empty encoded data and no Uri. Its type
        // is the last three characters of its URL, so a URL ending in "clip.mp4" yields "mp4". All
        // five fN extras must be present.
        selectedPostList = new ArrayList<>();
        if (!clubIntent.getStringExtra("f1").equals("")){
            selectedPostList.add(new EditSelectedPost(0,"",clubIntent.getStringExtra("f1").substring(clubIntent.getStringExtra("f1").length() - 3),"",null,clubIntent.getStringExtra("f1"),clubIntent.getStringExtra("fn1")));
        } if (!clubIntent.getStringExtra("f2").equals("")){
            selectedPostList.add(new EditSelectedPost(0,"",clubIntent.getStringExtra("f2").substring(clubIntent.getStringExtra("f2").length() - 3),"",null,clubIntent.getStringExtra("f2"),clubIntent.getStringExtra("fn2")));
        }if (!clubIntent.getStringExtra("f3").equals("")){
            selectedPostList.add(new EditSelectedPost(0,"",clubIntent.getStringExtra("f3").substring(clubIntent.getStringExtra("f3").length() - 3),"",null,clubIntent.getStringExtra("f3"),clubIntent.getStringExtra("fn3")));
        }if (!clubIntent.getStringExtra("f4").equals("")){
            selectedPostList.add(new EditSelectedPost(0,"",clubIntent.getStringExtra("f4").substring(clubIntent.getStringExtra("f4").length() - 3),"",null,clubIntent.getStringExtra("f4"),clubIntent.getStringExtra("fn4")));
        }if (!clubIntent.getStringExtra("f5").equals("")){
            selectedPostList.add(new EditSelectedPost(0,"",clubIntent.getStringExtra("f5").substring(clubIntent.getStringExtra("f5").length() - 3),"",null,clubIntent.getStringExtra("f5"),clubIntent.getStringExtra("fn5")));
        }
        // The adapter hands back its list on item and delete clicks, and adopting it keeps this
        // activity, Convert and editClub working on the same list the adapter shows. An item click
        // records the slot and opens the pick dialog with 10002, the replace code.
        selectedPostAdapter = new editSelectedPostAdapter(selectedPostList, EditClubActivity.this,
                new editSelectedPostAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, List<EditSelectedPost> selectedPostList) {
                        EditClubActivity.this.selectedPostList = selectedPostList;
                        selectedPosition = position;
                        getPost(10002);
                    }
                }, new editSelectedPostAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(List<EditSelectedPost> selectedPostList) {
                // A delete click only refreshes the list reference; nothing reaches the server
                // until save.
                EditClubActivity.this.selectedPostList = selectedPostList;

            }
        });
        final LinearLayoutManager mManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(selectedPostAdapter);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDelete();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding stops at five posts, the number of slots editClub can send.
                if (selectedPostList.size() == 5) {
                    Toast.makeText(EditClubActivity.this, "انتخاب بیشتر از پنج پست مجاز نیست", Toast.LENGTH_SHORT).show();
                } else {
                    // Without write-storage permission the tap only requests it, so after
                    // granting, the user taps again to reach the picker with 10001, the append
                    // code.
                    if (ActivityCompat.checkSelfPermission(EditClubActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        checkRunTimePermission();
                    } else {
                        getPost(10001);
                    }
                }
            }
        });
    }


    // the club's own layout and fields; EditCouchActivity, EditCompActivity and EditStockActivity put theirs
    protected void setForm() {
        // INIT must follow setContentView, because findViewById searches the layout just set. The
        // coach and player rows are filled from the "coach" and "player" extras only after INIT
        // has assigned them.
        setContentView(R.layout.activity_edit_club);
        INIT();
        coachRow.setText(clubIntent.getStringExtra("coach"));
        apprenticeRow.setText(clubIntent.getStringExtra("player"));
    }

    /**
     * Binds the views, the launching Intent and the "Prefs" preferences. Each id looked up here
     * must exist in the layout set by setForm, or its field stays null.
     */
    protected void INIT() {
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        add= (LinearLayout) findViewById(R.id.add);
        clubIntent= getIntent();
        recyclerView = (RecyclerView) findViewById(R.id.rcyclr);
        ostanSpinner = (Spinner) findViewById(R.id.ostan);
        citySpinner = (Spinner) findViewById(R.id.city);
        next = (LinearLayout) findViewById(R.id.next);
        name= (EditText)findViewById(R.id.name);
        des= (EditText)findViewById(R.id.des);
        apprenticeRow= (EditText)findViewById(R.id.apprenticeRow);
        coachRow= (EditText)findViewById(R.id.coachRow);
        address= (EditText)findViewById(R.id.address);
        tell= (EditText)findViewById(R.id.tell);
        back= (ImageView)findViewById(R.id.back);
        delete= (ImageView)findViewById(R.id.delete);
    }

    private void setSpinner(int pos) {
        // Builds the province adapter over the whole ostan array, then selects the given index.
        // The city spinner is filled afterwards by the province listener, not here.
        ArrayAdapter aa = new ArrayAdapter<>(EditClubActivity.this, android.R.layout.simple_spinner_item, ostan);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ostanSpinner.setAdapter(aa);
        ostanSpinner.setSelection(pos);
    }
    private void back() {
       // Both the back icon and the system back key only close the screen; nothing entered is
       // saved.
       finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void setCitySpinner(String text) {
        // Turns one comma-separated list into spinner items: "A ,B ,C" splits into "A ", "B ", "C"
        // and is trimmed to "A", "B", "C". An empty list string becomes a single blank item.
        String[] parts = text.split(",");

        for (int i=0; i<parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        int index=0;

        // Picks the item equal to the "city" extra. index stays 0 when nothing matches, and the
        // last match wins if a name repeats.
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(clubIntent.getStringExtra("city")) ) {
                index=i;
            }
        }

        ArrayAdapter aa = new ArrayAdapter<>(EditClubActivity.this, android.R.layout.simple_spinner_item, parts);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(aa);
        citySpinner.setSelection(index);

    }
    private String SetCityString(int index){
        // Maps a province position to its city list: 0 gives city1 and 29 gives city30. Any other
        // value falls through the switch and returns the empty string.
        String city="";
        switch (index){
            case 0:
                city=city1;
                break;
            case 1:
                city=city2;
                break;
            case 2:
                city=city3;
                break;
            case 3:
                city=city4;
                break;
            case 4:
                city=city5;
                break;
            case 5:
                city=city6;
                break;
            case 6:
                city=city7;
                break;
            case 7:
                city=city8;
                break;
            case 8:
                city=city9;
                break;
            case 9:
                city=city10;
                break;
            case 10:
                city=city11;
                break;
            case 11:
                city=city12;
                break;
            case 12:
                city=city13;
                break;
            case 13:
                city=city14;
                break;
            case 14:
                city=city15;
                break;
            case 15:
                city=city16;
                break;
            case 16:
                city=city17;
                break;
            case 17:
                city=city18;
                break;
            case 18:
                city=city19;
                break;
            case 19:
                city=city20;
                break;
            case 20:
                city=city21;
                break;
            case 21:
                city=city22;
                break;
            case 22:
                city=city23;
                break;
            case 23:
                city=city24;
                break;
            case 24:
                city=city25;
                break;
            case 25:
                city=city26;
                break;
            case 26:
                city=city27;
                break;
            case 27:
                city=city28;
                break;
            case 28:
                city=city29;
                break;
            case 29:
                city=city30;
                break;
        }
        return  city;
    }
    private void clickVideo(int t) {
        // Opens the system video picker with t as request code, but only when more than 300 MB is
        // free in the volume of the app's external files directory. Otherwise it shows a toast and
        // nothing is picked.
        long size = (getFreeSpace() / 1024) / 1024;
        if (size > 300) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, t);
            } catch (Exception e) {
                Toast.makeText(this, "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(this, "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();
        }
    }

    protected void clickpic(int t) {
        // Two integer divisions give whole megabytes: 314,572,800 bytes becomes 300, which fails
        // the greater-than-300 test. One more megabyte of free space would pass.
        long size = (getFreeSpace() / 1024) / 1024;
        if (size > 300) {
            try {
                // The image picker returns to onActivityResult with t as its request code, so the
                // caller's 10001 or 10002 decides whether the result appends or replaces.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, t);
            } catch (Exception e) {
                Toast.makeText(this, "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(this, "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only the two pick codes are handled, and only when an Intent came back. 10001 appends a
        // new post and 10002 replaces the one at selectedPosition.
        if (result != null && requestCode == 10001) {
            Uri resultUri = result.getData();
            new Convert(resultUri, 10001).execute();
        } else if (result != null && requestCode == 10002) {
            Uri resultUri = result.getData();
            new Convert(resultUri, 10002).execute();
        }


    }
    // Reads the picked image or video and encodes it as Base64
    private class Convert extends AsyncTask<Void, Integer, String> {
        Uri resultUri;
        ProgressDialog progressDialog;
        int requestCode;

        /**
         * The progress dialog is created and shown in the constructor, which runs on the UI thread
         * from onActivityResult. onPostExecute dismisses it at the end.
         */
        Convert(Uri resultUri, int requestCode) {
            this.resultUri = resultUri;
            this.requestCode = requestCode;
            progressDialog = new ProgressDialog(EditClubActivity.this);
            progressDialog.setMessage("درحال پردازش ...");
            progressDialog.show();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An image is decoded and re-compressed as JPEG at quality 100, whatever format it was
            // picked in. A video is copied byte for byte.
            if (Isimage) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap yourSelectedImage = BitmapFactory.decodeStream(inputStream);
                if (yourSelectedImage == null) return null; // the pick could not be opened or read as a picture
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                // Base64.DEFAULT breaks its output into lines with newline characters. trim and
                // replaceAll remove them, leaving one unbroken string.
                return Base64.encodeToString(byteArray, Base64.DEFAULT).trim().replaceAll("\n", "");

            } else {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null) return null; // the pick could not be opened
                // Copies the stream in 1 KB chunks into memory. The whole video is held as bytes
                // and then again as Base64 text, which is about four thirds of the byte size.
                byte buffer[] = new byte[1024];
                int read;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    while ((read = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("converted!");
                Log.d("VideoData**>  ", Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT).trim().replaceAll("\n", ""));

                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT).trim().replaceAll("\n", "");
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result means the pick could not be read, and the list is left unchanged.
            if (s == null) {
                Toast.makeText(EditClubActivity.this, "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 10001) {
                // The post's file name is the last path segment: "/storage/emulated/0/DCIM/a.jpg"
                // gives "a.jpg". The new post's id is one more than the list size, so the first
                // post added to an empty list gets 1.
                String p = getRealPathFromURI(resultUri);
                String[] partsp = p.split("/");
                EditSelectedPost selectedPost = new EditSelectedPost(selectedPostList.size() + 1,
                        s, getMimeType(EditClubActivity.this, resultUri), partsp[partsp.length - 1],resultUri,"","")  ;
                selectedPostList.add(selectedPost);
                selectedPostAdapter.notifyDataSetChanged();

            }else if (requestCode == 10002) {
                String p = getRealPathFromURI(resultUri);
                String[] partsp = p.split("/");

                // Replacing clears url and nurl and stores the new encoded data. That makes
                // editClub send this slot as new content instead of the stored URL.
                selectedPostList.get(selectedPosition).setData(resultUri);
                selectedPostList.get(selectedPosition).setUrl("");
                selectedPostList.get(selectedPosition).setNurl("");
                selectedPostList.get(selectedPosition).setEncoded(s);
                selectedPostList.get(selectedPosition).setName(partsp[partsp.length - 1]);
                selectedPostList.get(selectedPosition).setType(getMimeType(EditClubActivity.this, resultUri));
                selectedPostAdapter.notifyDataSetChanged();

            }
            progressDialog.dismiss();

        }
    }



    public String getRealPathFromURI(Uri uri) {
        // managedQuery ties the cursor to this activity's lifecycle, which is why it is not closed
        // here. The returned path is used only for its last segment.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null) return uri.getPath(); // a file:// pick has no media row
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path != null ? path : uri.getPath(); // a provider may keep no file path
    }
    private long getFreeSpace() {
        // Reports the free bytes on the volume that holds the app's external files directory.
        File path = new File(getExternalFilesDir(null).toString());
        return path.getFreeSpace();
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension;
        // Returns a file extension, not a MIME type. For a content Uri, the resolver's type such
        // as image/jpeg is mapped back to "jpg"; for other Uris, the extension is read from the
        // path. The result is null when no mapping is known.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    protected void getPost(int request) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_type_post_dialog);
        LinearLayout clickpic = dialog.findViewById(R.id.pic);
        LinearLayout clickvideo = dialog.findViewById(R.id.video);
        // Video is greyed out and disabled when the list is empty, or when replacing slot 0. So
        // the first slot can only receive an image through this dialog.
        if (selectedPostList.size() == 0) {
            clickvideo.setBackgroundResource(R.color.line);
            clickvideo.setEnabled(false);
        } else if (request == 10002) {
            if (selectedPosition == 0) {
                clickvideo.setBackgroundResource(R.color.line);
                clickvideo.setEnabled(false);
            }
        }
        clickpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Isimage is set before the picker starts, because Convert reads it only after the
                // result returns.
                Isimage = true;
                clickpic(request);
                dialog.dismiss();
            }

        });
        clickvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Isimage = false;
                clickVideo(request);
                dialog.dismiss();
            }

        });
        dialog.show();

    }

    protected void checkRunTimePermission() {
        // Asks for read and write external storage with request code 11111 on API 23 and later.
        // Older versions grant these permissions at install, so nothing is asked there.
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(EditClubActivity.this, permissionArrays, 11111);
        }
    }
    protected void editClub() {
        // Proceeds only when GL.checkInternet returns true. The listener passed to it calls
        // editClub again, which gives a retry path.
        if(GL.checkInternet(EditClubActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                editClub();
            }
        })) {
            // List slot i fills f(i+1) and fn(i+1), and entries after the fifth are ignored. A
            // post with encoded data is sent as its type, the "(@#)" separator and the Base64
            // text, for example "jpg(@#)" followed by data, with an empty companion. A stored post
            // sends its url and nurl unchanged.
            for (int i = 0; i < selectedPostList.size(); i++) {
                if (i == 0) {
                    if (!selectedPostList.get(0).getEncoded().equals("")) {
                        f1= selectedPostList.get(0).getType() + "(@#)" + selectedPostList.get(0).getEncoded();
                        fn1= "";
                    } else {
                        f1= selectedPostList.get(0).getUrl();
                        fn1=selectedPostList.get(0).getNurl();
                    }
                } else if (i == 1) {
                    if (!selectedPostList.get(1).getEncoded().equals("")) {
                        f2= selectedPostList.get(1).getType() + "(@#)" + selectedPostList.get(1).getEncoded();
                        fn2= "";
                    } else {
                        f2= selectedPostList.get(1).getUrl();
                        fn2=selectedPostList.get(1).getNurl();
                    }
                } else if (i == 2) {
                    if (!selectedPostList.get(2).getEncoded().equals("")) {
                        f3= selectedPostList.get(2).getType() + "(@#)" + selectedPostList.get(2).getEncoded();
                        fn3= "";
                    } else {
                        f3= selectedPostList.get(2).getUrl();
                        fn3=selectedPostList.get(2).getNurl();
                    }
                } else if (i == 3) {
                    if (!selectedPostList.get(3).getEncoded().equals("")) {
                        f4= selectedPostList.get(3).getType() + "(@#)" + selectedPostList.get(3).getEncoded();
                        fn4= "";
                    } else {
                        f4= selectedPostList.get(3).getUrl();
                        fn4=selectedPostList.get(3).getNurl();
                    }
                } else if (i == 4) {
                    if (!selectedPostList.get(4).getEncoded().equals("")) {
                        f5= selectedPostList.get(4).getType() + "(@#)" + selectedPostList.get(4).getEncoded();
                        fn5= "";
                    } else {
                        f5= selectedPostList.get(4).getUrl();
                        fn5=selectedPostList.get(4).getNurl();
                    }
                }

            }
            final ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(EditClubActivity.this, "درحال ارسال اطلاعات ...");
            // Each request carries the current javaz value as a header, read from GL.shared when
            // the request is built. It is an empty string when nothing is stored.
            save(apiService, new HashMap<String, String>() {{
                    put("javaz", GL.shared.getString("javaz", ""));
                }}).enqueue(new Callback<AddResponse>() {
                @Override
                public void onResponse(Call<AddResponse> call, Response<AddResponse> response) {
                    Log.e("RES", " : " + response.body());
                    // The server's msg decides the outcome. logout and younumberkeyblock are
                    // handed to GL, resetjavaz refreshes the value and resends, and error shows a
                    // toast. Any other message counts as success and closes the screen.
                    AddResponse res = response.body();
                    if (res.getMsg().equals("logout")) {
                        GL.logout(EditClubActivity.this);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(EditClubActivity.this);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        resetJavaz(1);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(EditClubActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<AddResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }
    // sends the club; EditCouchActivity and EditCompActivity send theirs
    protected Call<AddResponse> save(ApiService apiService, HashMap<String, String> headers) {
        // Arguments follow the request constructor's order. lat and lng become strings by
        // concatenation, so 35.7 gives "35.7", and key1 from the launching Intent is passed
        // through unchanged.
        return apiService.addClub(new AddClubRequest(
                        des.getText().toString(),
                        name.getText().toString(),
                        ostanSpinner.getSelectedItem().toString(),
                        citySpinner.getSelectedItem().toString(),
                        coachRow.getText().toString(),
                        apprenticeRow.getText().toString(),
                        tell.getText().toString(),
                        address.getText().toString(),
                        "" + lat,
                        "" + lng,
                        f1,
                        f2,
                        f3,
                        f4,
                        f5,
                        fn1,
                        fn2,
                        fn3,
                        fn4,
                        fn5,
                        clubIntent.getStringExtra("key1")
                ), headers);
    }

    /**
     * Fetches a fresh javaz using key1 and numberkey from the "Prefs" preferences, stores it under
     * "javaz", then repeats the refused call. A function value of 1 reruns editClub, 2 reruns
     * delete, and any other value only stores the result.
     */
    protected void resetJavaz(final int function) {
        if (GL.checkInternet(EditClubActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(function);
            }
        })) {
            ApiService jService = ApiProvider.provide();
            jService.getJavaz(new JavazRequest(
                            shared.getString("key1", ""),
                            shared.getString("numberkey", "")
                    )
            ).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse res = response.body();
                    if (res.getMsg().equals("logout")) {
                        GL.logout(EditClubActivity.this);
                    } else {
                        shared.edit().putString("javaz", res.getJavaz()).apply();
                        if (function == 1) {
                            editClub();
                        } else if (function == 2) {
                            delete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // A failed refresh is only logged; the original save or delete is not
                    // repeated.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
    protected void next() {
        // All six text fields must be non-empty and at least one post must be present before
        // anything is sent. A blank field is reported first, before the post check runs.
        if (name.length()!= 0 && des.length()!= 0 && address.length()!= 0 && tell.length()!= 0&& apprenticeRow.length()!= 0 && coachRow.length()!= 0 ) {
            if (selectedPostList.size() == 0) {
                Toast.makeText(EditClubActivity.this, "حداقل یک پست انتخاب شود", Toast.LENGTH_SHORT).show();
            } else {
                editClub();
            }

        } else {
            Toast.makeText(EditClubActivity.this, "لطفا اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
        }
    }
    private void ShowDelete() {
        // Confirmation dialog with a transparent background, stretched to full screen after show.
        // Yes closes it and calls delete; no only closes it.
        final Dialog dialog = new Dialog(EditClubActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView no = (ImageView)dialog.findViewById(R.id.no);
        LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                   }
                               }
        );
        yes.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                       delete();
                                   }
                               }
        );
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void delete() {
        // Uses the same connectivity retry and javaz handling as editClub. The request carries
        // key1 from the Intent and noe.
        if (GL.checkInternet(EditClubActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                delete();
            }
        })) {
            final ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(EditClubActivity.this, "درحال پردازش  ...");
            apiService.delete(new DeleteRequest(
                            clubIntent.getStringExtra("key1"),
                            noe
                    ), new HashMap<String, String>() {{
                        put("javaz", GL.shared.getString("javaz", ""));
                    }}).enqueue(new Callback<DeleteResponse>() {
                        @Override
                        public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                            Log.e("RES", " : " + response.body());
                            DeleteResponse res = response.body();
                            if (res.getMsg().equals("logout")) {
                                GL.logout(EditClubActivity.this);
                            } else if (res.getMsg().equals("younumberkeyblock")) {
                                GL.show_block_dialog(EditClubActivity.this);
                            } else if (res.getMsg().equals("resetjavaz")) {
                                resetJavaz(2);
                            } else if (res.getMsg().equals("error")) {
                                Toast.makeText(EditClubActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                // finish only schedules the close, so the toast shown afterwards
                                // still appears through this activity's context, with title naming
                                // what was removed.
                                finish();
                                Toast.makeText(EditClubActivity.this, title + " مورد نطر حذف شد", Toast.LENGTH_SHORT).show();
                            }
                            ApiProvider.HideWhite();
                        }

                        @Override
                        public void onFailure(Call<DeleteResponse> call, Throwable t) {
                            Log.i("ERROR", "Error: " + t.getMessage());
                            ApiProvider.HideWhite();
                        }
                    });
        }
    }

}
