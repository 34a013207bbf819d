/*
 * Builds a screen where the user fills in a listing (title, description, location fields, phone,
 * optional price, condition, trade flag), attaches up to ten pictures and marks a point on a map,
 * then sends everything in one request. onCreate wires every widget, and the chosen radio buttons
 * and spinners update string fields (noe, change, statusString) that addStock later reads. Each
 * picked image goes through the Convert task, which turns it into Base64 text and stores it in a
 * SelectedPost in selectedPostList. On submit, check validates the form, addStock packs each
 * picture into one of f1..f10 and posts them with a "javaz" header. A "resetjavaz" reply triggers
 * resetJavaz, which fetches a new value and calls addStock again.
 */
package com.nordavik.amozeshi.footbal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavik.amozeshi.footbal.Adapters.selectedPostAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.GPSTracker;
import com.nordavik.amozeshi.footbal.Classes.WorkaroundMapFragment;
import com.nordavik.amozeshi.footbal.Models.SelectedPost;
import com.nordavik.amozeshi.footbal.RequestModels.AddStockRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddStockResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the form state between callbacks: the picture list and adapter, the spinner choices mapped
 * to request strings, and the map point in lat/lng. The 30 ostan entries and the fields
 * city1..city30 are parallel: SetCityString maps ostan position N to field city(N+1).
 */
public class AddStockActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Ordered pictures to upload. Its order decides which of f1..f10 each picture fills, and its
     * size is capped at 10 by the add button.
     */
    private List<SelectedPost> selectedPostList;
    private selectedPostAdapter selectedPostAdapter;
    private Spinner ostanSpinner, citySpinner, statusSpinner;
    private String[] ostan = {"آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "ایلام", "بوشهر", "تهران", "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی", "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس", "قزوین", "قم", "کردستان", "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان", "گیلان", "لرستان", "مازندران", "مرکزی", "هرمزگان", "همدان", "یزد"};
    private String[] status = {"نو", "در حد نو", "کارکرده", "نیاز به تعمیر"};
    /**
     * Each cityN string is one comma-separated list for the ostan entry at the same position.
     * Spaces around commas are uneven, so setCitySpinner trims every item after splitting.
     */
    private String city1 = "آذرشهر ,اسکو ,اهر ,بستان آباد ,بناب ,تبریز ,جلفا ,چاراویماق ,سراب ,شبستر ,عجب شیر ,کلیبر ,مراغه ,مرند ,ملکان ,میانه ,ورزقان ,هریس ,هشترود";
    private String city2 = "ارومیه ,اشنویه ,بوکان ,پیرانشهر ,تکاب ,چالدران ,خوی ,سردشت ,سلماس ,شاهین دژ ,ماکو ,مهاباد ,میاندوآب ,نقده";
    private String city3 = "اردبیل ,بیله سوار ,پارس آباد ,خلخال ,کوثر ,گِرمی ,مِشگین شهر ,نَمین ,نیر";
    private String city4 = "آران و بیدگل ,اردستان ,اصفهان ,برخوار و میمه ,تیران و کرون ,چادگان ,خمینی شهر ,خوانسار ,سمیرم ,شهرضا ,سمیرم سفلی ,فریدن ,فریدون شهر ,فلاورجان ,کاشان ,گلپایگان ,لنجان ,مبارکه ,نائین ,نجف آباد ,نطنز";
    private String city5 = "آبدانان ,ایلام ,ایوان ,دره شهر ,دهلران ,شیروان و چرداول ,مهران";
    private String city6 = "بوشهر ,تنگستان ,جم ,دشتستان ,دشتی,دیر ,دیلم ,کنگان ,گناوه";
    private String city7 = "اسلام شهر ,پاکدشت ,تهران ,دماوند ,رباط کریم ,ری ,ساوجبلاغ ,شمیرانات ,شهریار ,فیروزکوه ,کرج ,نظرآباد ,ورامین";
    private String city8 = "اردل ,بروجن ,شهرکرد ,فارسان ,کوهرنگ ,لردگان";
    private String city9 = "بیرجند ,درمیان ,سرایان ,سربیشه ,فردوس ,قائنات,نهبندان";
    private String city10 = "بردسکن ,تایباد ,تربت جام ,تربت حیدریه ,چناران ,خلیل آباد ,خواف ,درگز ,رشتخوار ,سبزوار ,سرخس ,فریمان ,قوچان ,کاشمر ,کلات ,گناباد ,مشهد ,مه ولات ,نیشابور";
    private String city11 = "اسفراین ,بجنورد ,جاجرم ,شیروان ,فاروج ,مانه و سملقان";
    private String city12 = "آبادان ,امیدیه ,اندیمشک ,اهواز ,ایذه ,باغ ملک ,بندر ماهشهر ,بهبهان ,خرمشهر ,دزفول ,دشت آزادگان ,رامشیر ,رامهرمز ,شادگان ,شوش ,شوشتر ,گتوند ,لالی ,مسجد سلیمان,هندیجان";
    private String city13 = "ابهر ,ایجرود ,خدابنده ,خرمدره ,زنجان ,طارم ,ماه نشان";
    private String city14 = "دامغان ,سمنان ,شاهرود ,گرمسار ,مهدی شهر";
    private String city15 = "ایرانشهر ,چابهار ,خاش ,دلگان ,زابل ,زاهدان ,زهک ,سراوان ,سرباز ,کنارک ,نیک شهر";
    private String city16 = "آباده ,ارسنجان ,استهبان ,اقلید ,بوانات ,پاسارگاد ,جهرم ,خرم بید ,خنج ,داراب ,زرین دشت ,سپیدان ,شیراز ,فراشبند ,فسا ,فیروزآباد ,قیر و کارزین ,کازرون ,لارستان ,لامِرد ,مرودشت ,ممسنی ,مهر ,نی ریز";
    private String city17 = "آبیک ,البرز ,بوئین زهرا ,تاکستان ,قزوین";
    private String city18 = "قم";
    private String city19 = "بانه ,بیجار ,دیواندره ,سروآباد ,سقز ,سنندج ,قروه ,کامیاران ,مریوان";
    private String city20 = "بافت ,بردسیر ,بم ,جیرفت ,راور ,رفسنجان ,رودبار جنوب ,زرند ,سیرجان ,شهر بابک ,عنبرآباد ,قلعه گنج ,کرمان ,کوهبنان ,کهنوج ,منوجان";
    private String city21 = "اسلام آباد غرب ,پاوه ,ثلاث باباجانی ,جوانرود ,دالاهو ,روانسر ,سرپل ذهاب ,سنقر ,صحنه ,قصر شیرین ,کرمانشاه ,کنگاور ,گیلان غرب ,هرسین";
    private String city22 = "بویراحمد ,بهمئی ,دنا ,کهگیلویه ,گچساران";
    private String city23 = "آزادشهر ,آق قلا ,بندر گز ,ترکمن ,رامیان ,علی آباد ,کردکوی ,کلاله ,گرگان ,گنبد کاووس ,مراوه تپه ,مینودشت";
    private String city24 = "آستارا ,آستانه اشرفیه ,اَملَش ,بندر انزلی ,رشت ,رضوانشهر ,رودبار ,رودسر ,سیاهکل ,شَفت ,صومعه سرا ,طوالش ,فومَن ,لاهیجان ,لنگرود ,ماسال";
    private String city25 = "ازنا ,الیگودرز ,بروجرد ,پل دختر ,خرم آباد ,دورود ,دلفان ,سلسله ,کوهدشت";
    private String city26 = "آمل ,بابل ,بابلسر ,بهشهر ,تنکابن ,جویبار ,چالوس ,رامسر ,ساری ,سوادکوه ,قائم شهر ,گلوگاه ,محمودآباد ,نکا ,نور ,نوشهر";
    private String city27 = "آشتیان ,اراک ,تفرش ,خمین ,دلیجان ,زرندیه ,ساوه ,شازند ,کمیجان ,محلات";
    private String city28 = "ابوموسی ,بستک ,بندر عباس ,بندر لنگه ,جاسک ,حاجی آباد ,شهرستان خمیر ,رودان  ,قشم ,گاوبندی ,میناب";
    private String city29 = "اسدآباد ,بهار ,تویسرکان ,رزن ,کبودرآهنگ ,ملایر ,نهاوند ,همدان";
    private String city30 = "ابرکوه ,اردکان ,بافق ,تفت ,خاتم ,صدوق ,طبس ,مهریز ,مِیبُد ,یزد";
    /**
     * Index of the picture the user tapped for replacement. It is set before the picker opens with
     * code 10002 and read when that result arrives.
     */
    private int selectedPosition=0;
    /**
     * Value sent as the listing kind. It starts as "foroshi" to match the sell button, which is
     * checked on open.
     */
    String noe = "foroshi";
    /**
     * Sent as the change flag. It starts as "no" to match the no button, which is checked on open.
     */
    String change = "no";
    /**
     * Sent as the condition. It starts as "no", the value setStatusString gives for position 0,
     * the first status entry.
     */
    String statusString = "no";
    /**
     * Last text the price watcher wrote. It lets the watcher tell its own setText apart from user
     * typing.
     */
    String current = "";
    RadioButton no, yes, request, sell;
    CardView priceCard;
    TextView priceTitle;
    EditText name, des, address, tell, price;
    /**
     * One slot per picture, each either empty or "type(@#)base64". All ten are always sent, so
     * unused slots go out as empty strings.
     */
    String f1 = "", f2 = "", f3 = "", f4 = "", f5 = "", f6 = "", f7 = "", f8 = "", f9 = "";
    String f10 = "";
    ScrollView scrollview;
    private LinearLayout add, next;
    private SharedPreferences shared;
    private ImageView close;
    ImageView locationBTN;
    /**
     * Map point chosen by long-press. If the user never long-presses, both stay 0 and are sent as
     * "0.0".
     */
    public double lat = 0, lng = 0;
    GoogleMap Map;

    /**
     * Order matters here. INIT must run first because every later step uses the views it looks up,
     * and setSpinner must attach the ostan adapter before the city spinner can fill.
     * selectedPostList is created after the add listener is registered, which works only because
     * that listener reads the field when clicked, not when registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stock);
        INIT();
        setSpinner();

        // Rebuilds the city spinner every time an ostan entry is chosen, including the automatic
        // first selection at position 0. The city list therefore starts with city1's entries.
        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                setCitySpinner(SetCityString(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                setStatusString(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Refuses an eleventh picture, because addStock has only ten slots. Without the
        // write-storage permission it only requests permissions under code 11111 and does not open
        // the picker on this tap.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPostList.size() == 10) {
                    Toast.makeText(AddStockActivity.this, "انتخاب بیشتر از 10 پست مجاز نیست", Toast.LENGTH_SHORT).show();
                } else {
                    if (ActivityCompat.checkSelfPermission(AddStockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        clickpic(10001);
                    } else {
                        checkRunTimePermission();
                    }
                }
            }
        });

        selectedPostList = new ArrayList<>();
        // The adapter's callbacks pass back the list they changed, and the activity adopts it. A
        // tap on an item remembers its index and opens the picker with code 10002 to replace that
        // picture. A delete callback only updates the list, so the next addStock packs the
        // remaining pictures into the first slots again.
        selectedPostAdapter = new selectedPostAdapter(selectedPostList, AddStockActivity.this, new selectedPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<SelectedPost> list) {
                selectedPostList = list;
                selectedPosition=position;
                clickpic(10002);
            }
        }, new selectedPostAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(List<SelectedPost> list) {
                selectedPostList = list;
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AddStockActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectedPostAdapter);

        // Checking sell before its listener is attached fires no callback. The initial noe value
        // and price visibility therefore come from the field default and the layout.
        sell.setChecked(true);
        // Only the button that becomes checked acts. Choosing sell shows the price card and its
        // title again, and choosing request hides them and sets noe.
        sell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    noe = "foroshi";
                    priceCard.setVisibility(View.VISIBLE);
                    priceTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        request.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    noe = "darkhasti";
                    priceCard.setVisibility(View.GONE);
                    priceTitle.setVisibility(View.GONE);
                }
            }
        });

        // Only the newly checked button writes change. The last button checked decides the flag
        // that is sent.
        yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    change = "yes";
                }
            }
        });
        no.setChecked(true);
        no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    change = "no";
                }
            }
        });
        // Submits only when check passes. addStock then does its own connectivity test before
        // sending.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check()) {
                    addStock();
                }
            }
        });
        // Groups the price into thousands while the user types. Example: "12345" becomes "12,345".
        // Typing 6 at the end gives "12,3456", which is stripped to "123456" and shown as
        // "123,456". The listener is removed around setText so its own edit does not call it
        // again. current catches any later call made with the text it just wrote. Removing "$",
        // "," and "." before parsing means a decimal point is dropped, not treated as a fraction.
        // The (int) cast truncates values above Integer.MAX_VALUE.
        price.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current) && price.length() > 0) {
                    price.removeTextChangedListener(this);
                    String cleanString = s.toString().replaceAll("[$,.]", "");
                    double parsed = Double.parseDouble(cleanString);
                    String formatted = String.format(Locale.US, "%,d", (int) parsed);
                    current = formatted;
                    price.setText(formatted);
                    // Puts the cursor at the end, because setText would otherwise move it away
                    // from where the user is typing.
                    price.setSelection(formatted.length());
                    price.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All map behavior is set up only after the map is ready, because location, the long-press
        // handler and the location button all use Map.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                Map = map;
                location();
                ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        scrollview.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // A long-press replaces any earlier marker with one at the pressed point and
                // stores that point as the coordinates to send. Map.clear removes every marker, so
                // at most one is ever shown.
                Map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        Map.clear();
                        Map.addMarker(new MarkerOptions().position(latLng).title("محل شما").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        lat = latLng.latitude;
                        lng = latLng.longitude;
                        Toast.makeText(AddStockActivity.this, "محل شما مشخص شد", Toast.LENGTH_SHORT).show();
                    }
                });
                // The button is wired only after the map is ready, because setlocation moves the
                // camera through Map.
                locationBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setlocation();
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both request codes start the same conversion and differ only in the code passed on. A
     * cancelled pick returns null data and is ignored. Any other request code is also ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 10001) {
            Uri resultUri = data.getData();
            new Convert(resultUri,10001).execute();

        }else if (data != null && requestCode == 10002) {
            Uri resultUri = data.getData();
            new Convert(resultUri,10002).execute();
        }
    }
    /**
     * Reads a picked image off the main thread and returns it as one line of Base64 text.
     * onPostExecute then either appends it to the list (code 10001) or replaces the entry at
     * selectedPosition (code 10002). The progress dialog is shown from the constructor and
     * dismissed at the end of onPostExecute, including when result is null.
     */
    private class Convert extends AsyncTask<Void, Integer, String> {
        Uri resultUri;
        ProgressDialog progressDialog;
        int requestCode;

        Convert(Uri resultUri,int requestCode) {
            this.resultUri = resultUri;
            this.requestCode = requestCode;
            progressDialog = new ProgressDialog(AddStockActivity.this);
            progressDialog.setMessage("درحال پردازش ...");
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // If the stream cannot be opened, imageStream stays null, and the null check below
            // handles it.
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            if (bitmap == null) return null; // the pick could not be opened or read as a picture
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is decoded and re-compressed as JPEG at quality 100, so the uploaded bytes
            // are JPEG no matter what format was picked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // Base64.DEFAULT wraps its output with line breaks. The trim and replaceAll that
            // follow remove them, so the value fits on one line after the "(@#)" marker.
            String encodedImage = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
            encodedImage = encodedImage.trim();
            encodedImage = encodedImage.replaceAll("\n", "");
            return encodedImage;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(AddStockActivity.this, "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 10001) {
                // The display name is the last segment of the resolved path. For example,
                // ".../DCIM/a.jpg" gives "a.jpg".
                String[] strings = getRealPathFromURI(resultUri).split("/");
                // The new entry's number is its 1-based position at the moment it is added. The
                // type stored is the extension from getMimeType, not the JPEG format the data was
                // re-encoded to.
                selectedPostList.add(new SelectedPost(selectedPostList.size() + 1, result, getMimeType(AddStockActivity.this, resultUri), strings[strings.length - 1], resultUri));
                selectedPostAdapter.notifyDataSetChanged();
            } else if (requestCode == 10002) {
                String[] strings = getRealPathFromURI(resultUri).split("/");
                // Replaces the data, encoding, name and type of the tapped entry in place, keeping
                // its position and therefore its f-slot.
                selectedPostList.get(selectedPosition).setData(resultUri);
                selectedPostList.get(selectedPosition).setEncoded(result);
                selectedPostList.get(selectedPosition).setName(strings[strings.length - 1]);
                selectedPostList.get(selectedPosition).setType(getMimeType(AddStockActivity.this, resultUri));
                selectedPostAdapter.notifyDataSetChanged();
            }
            progressDialog.dismiss();
        }
    }
    /**
     * Asks the media provider for the DATA column of the picked item and returns the stored file
     * path. It falls back to the URI's own path where no row or no value exists.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return contentUri.getPath(); // a file:// pick has no media row
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path != null ? path : contentUri.getPath(); // a provider may keep no file path
    }

    /**
     * Measures free bytes on the volume that holds this app's external files directory.
     */
    private long getFreeSpace() {
        File file = new File(getExternalFilesDir(null).toString());
        return file.getFreeSpace();
    }

    /**
     * Returns a file extension, not a MIME type. For a content URI, the resolver's MIME type is
     * mapped back to an extension, so "image/jpeg" gives "jpg". For any other scheme, the
     * extension is read from the path.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }
        return extension;
    }

    /**
     * Opens the gallery picker with the given request code, which onActivityResult uses to choose
     * between append and replace.
     */
    private void clickpic(int rqst) {
        long freeSpace = getFreeSpace();
        // Integer division rounds down. Exactly 314572800 bytes gives 300, which is not above 300,
        // so the picker stays closed.
        if (freeSpace/1024/1024 > 300) // more than 300 MB left
        {
            try {
                // The catch covers the case where no app can handle ACTION_PICK, in which case
                // only the toast appears.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), rqst);
            } catch (Exception e) {
                Toast.makeText(AddStockActivity.this, "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AddStockActivity.this, "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for both storage permissions under code 11111. Below API 23 nothing is requested, since
     * those permissions are granted at install.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //requesting permissions
            ActivityCompat.requestPermissions(this, permissionArrays, 11111);
        }
    }

    /**
     * Asks for both location permissions, using the same code 11111 as the storage request.
     */
    private void LocationCheckRunTimePermission() {
        String[] permissionArrays = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //requesting permissions
            ActivityCompat.requestPermissions(this, permissionArrays, 11111);
        }
    }


    /**
     * Looks up every view this screen uses and opens the "Prefs" preferences that resetJavaz
     * reads. It must run before any listener setup in onCreate.
     */
    private void INIT() {
        priceTitle = findViewById(R.id.pricetitle);
        close = findViewById(R.id.back);
        scrollview = findViewById(R.id.scrollview);
        locationBTN = findViewById(R.id.locationBTN);
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
        no = findViewById(R.id.no);
        yes = findViewById(R.id.yes);
        priceCard = findViewById(R.id.priceCard);
        request = findViewById(R.id.request);
        sell = findViewById(R.id.sell);
        ostanSpinner = findViewById(R.id.ostan);
        statusSpinner = findViewById(R.id.status);
        citySpinner = findViewById(R.id.city);
        next = findViewById(R.id.next);
        name = findViewById(R.id.name);
        des = findViewById(R.id.des);
        price = findViewById(R.id.price);
        address = findViewById(R.id.address);
        tell = findViewById(R.id.tell);
        add = findViewById(R.id.add);
        recyclerView=findViewById(R.id.rcyclr);
    }

    /**
     * Maps the status spinner position to the condition code sent to the server, following the
     * order of the status array. Positions outside 0..3 leave the previous value unchanged.
     */
    private void setStatusString(int pos) {
        switch (pos) {
            case 0:
                statusString = "no";
                break;
            case 1:
                statusString = "darhadno";
                break;
            case 2:
                statusString = "karkarde";
                break;
            case 3:
                statusString = "niaztamir";
                break;
        }
    }

    /**
     * Fills the ostan and status spinners from their fixed arrays. The city spinner is filled
     * later by the ostan selection listener.
     */
    private void setSpinner() {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ostan);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ostanSpinner.setAdapter(aa);
        ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(aa2);
    }

    /**
     * Returns the city list for an ostan position, 0 through 29. Any other position returns an
     * empty string, which setCitySpinner turns into a single empty item.
     */
    private String SetCityString(int pos) {
        switch (pos) {
            case 0:
                return city1;
            case 1:
                return city2;
            case 2:
                return city3;
            case 3:
                return city4;
            case 4:
                return city5;
            case 5:
                return city6;
            case 6:
                return city7;
            case 7:
                return city8;
            case 8:
                return city9;
            case 9:
                return city10;
            case 10:
                return city11;
            case 11:
                return city12;
            case 12:
                return city13;
            case 13:
                return city14;
            case 14:
                return city15;
            case 15:
                return city16;
            case 16:
                return city17;
            case 17:
                return city18;
            case 18:
                return city19;
            case 19:
                return city20;
            case 20:
                return city21;
            case 21:
                return city22;
            case 22:
                return city23;
            case 23:
                return city24;
            case 24:
                return city25;
            case 25:
                return city26;
            case 26:
                return city27;
            case 27:
                return city28;
            case 28:
                return city29;
            case 29:
                return city30;
        }
        return "";
    }

    /**
     * Splits the list on commas and trims each item, so "a ,b" becomes "a" and "b" and a double
     * space before a comma is removed. Replacing the adapter resets the city selection to the
     * first item.
     */
    private void setCitySpinner(String string) {
        String[] city = string.split(",");
        for (int i = 0; i < city.length; i++) {
            city[i] = city[i].trim();
        }
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, city);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(aa);
    }

    /**
     * Sends the whole form in one request. If the connection check fails, GL.checkInternet is
     * given a retry callback that reruns this method. The server's msg decides what happens next:
     * log out, show the block dialog, refresh the header value and resend, show an error, or close
     * the screen on success.
     */
    private void addStock() {
        if (GL.checkInternet(AddStockActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                addStock();
            }
        })) {
            f1 = f2 = f3 = f4 = f5 = f6 = f7 = f8 = f9 = f10 = ""; // photos deleted since the last try
            // Packs picture i into slot f(i+1) as "type(@#)base64". The add button caps the list
            // at 10, so the branches for indexes 0..9 cover every entry.
            for (int i = 0; i < selectedPostList.size(); i++) {
                if (i == 0) {
                    f1 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 1) {
                    f2 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 2) {
                    f3 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 3) {
                    f4 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 4) {
                    f5 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 5) {
                    f6 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 6) {
                    f7 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 7) {
                    f8 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 8) {
                    f9 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                } else if (i == 9) {
                    f10 = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                }
            }
            // Price is optional. When it is empty or hidden for a request listing, an empty string
            // is sent. When present, it is sent with its grouping commas.
            String priceString = "";
            if (price.length() != 0) {
                priceString = price.getText().toString();
            }
            ApiService ac = ApiProvider.provide();
            ApiProvider.ShowWhite(AddStockActivity.this, "درحال ارسال اطلاعات ...");
            // Argument order follows the AddStockRequest constructor. Spinner selections are sent
            // as their displayed text, and lat/lng become strings through concatenation.
            Call<AddStockResponse> call = ac.AddStock(new AddStockRequest(des.getText().toString(), name.getText().toString(), ostanSpinner.getSelectedItem().toString(), citySpinner.getSelectedItem().toString(), address.getText().toString(), priceString, noe, statusString, change, lat + "", lng + "", tell.getText().toString(), f1, f2, f3, f4, f5, f6, f7, f8, f9, f10,"","","","","","","","","","",""), new HashMap<String, String>() {
                {
                    // The header value comes from GL.shared under "javaz", so a value stored there
                    // by resetJavaz is used on the next call.
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            });
            call.enqueue(new Callback<AddStockResponse>() {
                @Override
                public void onResponse(Call<AddStockResponse> call, final Response<AddStockResponse> response) {
                    Log.e("RES", " : " + response.body());
                    AddStockResponse res = response.body();
                    // msg is compared against fixed server replies. Any value not listed below
                    // counts as success, closes the screen and shows a confirmation.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(AddStockActivity.this);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(AddStockActivity.this);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        // The "resetjavaz" case does not finish the screen. resetJavaz resends
                        // through addStock after storing the new value.
                        resetJavaz();
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(AddStockActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                        Toast.makeText(AddStockActivity.this, "آگهی شما ثبت و پس از تایید مدیر سیستم منتشر خواهد شد", Toast.LENGTH_LONG).show();
                    }
                    // The white overlay is hidden after every reply, including the retry path,
                    // where addStock shows it again before resending.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<AddStockResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Requests a fresh "javaz" value using key1 and numberkey from this activity's "Prefs"
     * preferences. It stores the value in GL.shared, where addStock reads the header, and then
     * resends. A "logout" reply logs the user out instead. A failed request only logs and does not
     * resend.
     */
    private void resetJavaz() {
        if (GL.checkInternet(AddStockActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz();
            }
        })) {
            ApiService ac = ApiProvider.provide();
            Call<JavazResponse> call = ac.getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", "")));
            call.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, final Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse res = response.body();
                    if (res.getMsg().equals("logout")) {
                        GL.logout(AddStockActivity.this);
                    } else {
                        GL.shared.edit().putString("javaz", res.getJavaz()).apply();
                        addStock();
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first problem with a toast. The
     * phone number must have at least 11 characters, so a 10-digit entry is rejected. Price,
     * pictures and map point are not required.
     */
    private boolean check() {
        if (name.length() == 0) {
            Toast.makeText(AddStockActivity.this, "عنوان را مشخص کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (des.length() == 0) {
            Toast.makeText(AddStockActivity.this, "توضیحات را وارد کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (address.length() == 0) {
            Toast.makeText(AddStockActivity.this, "محل تقریبی خود را مشخص کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tell.length() == 0) {
            Toast.makeText(AddStockActivity.this, "شماره تماس را مشخص کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tell.length() < 11) {
            Toast.makeText(AddStockActivity.this, "شماره تماس نامعتبر است", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Centers the map at zoom 14 when it first loads. With GPS on and either location permission
     * granted, it uses the tracker's reading. With GPS on but no permission, it leaves the camera
     * alone. With GPS off, it uses a fixed coordinate. It only moves the camera and never sets
     * lat/lng.
     */
    @SuppressLint("MissingPermission")
    private void location() {
        if (isGPSEnabled(AddStockActivity.this)) {
            if (ActivityCompat.checkSelfPermission(AddStockActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AddStockActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GPSTracker tracker = new GPSTracker(AddStockActivity.this);
                double latitude = tracker.getLatitude();
                double longitude = tracker.getLongitude();
                LatLng userLatLng = new LatLng(latitude, longitude);
                // The position is read once and the tracker is stopped right away, so no updates
                // continue after the camera moves.
                tracker.stopUsingGPS();
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(userLatLng, 14);
                Map.animateCamera(cu);
            }
        } else {
            LatLng user = new LatLng(35.694080, 51.403485);
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(user, 14);
            Map.animateCamera(cu);
        }
    }

    /**
     * Reports only whether the GPS provider is enabled. Network-based location is not considered.
     */
    public boolean isGPSEnabled(Context mContext) {
        LocationManager lm = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Run from the location button. It differs from location() in that it asks for location
     * permissions when they are missing and warns when GPS is off, instead of falling back to a
     * fixed point. Like location(), it moves only the camera, so the user still has to long-press
     * to set the point that is sent.
     */
    @SuppressLint("MissingPermission")
    private void setlocation() {
        if (isGPSEnabled(AddStockActivity.this)) {
            if (ActivityCompat.checkSelfPermission(AddStockActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AddStockActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GPSTracker tracker = new GPSTracker(AddStockActivity.this);
                double latitude = tracker.getLatitude();
                double longitude = tracker.getLongitude();
                LatLng userLatLng = new LatLng(latitude, longitude);
                tracker.stopUsingGPS();
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(userLatLng, 14);
                Map.animateCamera(cu);
            } else {
                LocationCheckRunTimePermission();
            }
        } else {
            Toast.makeText(AddStockActivity.this, "وضعیت مکان یاب خود را بررسی کنید", Toast.LENGTH_SHORT).show();
        }
    }
}
