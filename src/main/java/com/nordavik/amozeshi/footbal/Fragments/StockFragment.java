/*
 * Shows a list of stock items filtered by a province spinner and a city spinner, fetched from the
 * server through ApiProvider and shown in a RecyclerView. onCreateView wires the views, restores
 * the saved province and attaches listeners that chain: picking a province rebuilds the city
 * spinner, and picking a city saves it and calls getStock. Both choices persist in the "Prefs"
 * SharedPreferences as STOCKOSTAN and STOCKCITY, so the list reopens with the last filter.
 * getStock sends the ids of viewed items plus a javaz header, and a resetjavaz reply makes
 * resetJavaz fetch a new value and call getStock again. The add button opens AddStockActivity only
 * when storage and location permissions are granted.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nordavik.amozeshi.footbal.Adapters.stockAdapter;
import com.nordavik.amozeshi.footbal.AddStockActivity;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.MainActivity;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StockRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StockItem;
import com.nordavik.amozeshi.footbal.ResponseModels.StockResponse;

import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFragment extends Fragment {


    /**
     * Province names for the first spinner. A position in this array picks the city list in
     * SetCityString, so these 30 entries must stay in the same order as cases 0 to 29 there.
     */
    private String[] ostan = {"آذربایجان شرقی",
            "آذربایجان غربی",
            "اردبیل",
            "اصفهان",
            "ایلام",
            "بوشهر",
            "تهران",
            "چهارمحال و بختیاری",
            "خراسان جنوبی",
            "خراسان رضوی",
            "خراسان شمالی",
            "خوزستان",
            "زنجان",
            "سمنان",
            "سیستان و بلوچستان",
            "فارس",
            "قزوین",
            "قم",
            "کردستان",
            "کرمان",
            "کرمانشاه",
            "کهگیلویه و بویراحمد",
            "گلستان",
            "گیلان",
            "لرستان",
            "مازندران",
            "مرکزی",
            "هرمزگان",
            "همدان",
            "یزد"};

    /**
     * Each string holds one province's cities separated by commas, with a placeholder first so
     * that city position 0 means no city chosen. cityN belongs to province position N-1.
     * setCitySpinner splits and trims these strings, so uneven spacing around the commas does not
     * matter.
     */
    private String city1 = "انتخاب نشده ,آذرشهر ,اسکو ,اهر ,بستان آباد ,بناب ,تبریز ,جلفا ,چاراویماق ,سراب ,شبستر ,عجب شیر ,کلیبر ,مراغه ,مرند ,ملکان ,میانه ,ورزقان ,هریس ,هشترود";
    private String city2 = "انتخاب نشده ,ارومیه ,اشنویه ,بوکان ,پیرانشهر ,تکاب ,چالدران ,خوی ,سردشت ,سلماس ,شاهین دژ ,ماکو ,مهاباد ,میاندوآب ,نقده";
    private String city3 = "انتخاب نشده ,اردبیل ,بیله سوار ,پارس آباد ,خلخال ,کوثر ,گِرمی ,مِشگین شهر ,نَمین ,نیر";
    private String city4 = "انتخاب نشده ,آران و بیدگل ,اردستان ,اصفهان ,برخوار و میمه ,تیران و کرون ,چادگان ,خمینی شهر ,خوانسار ,سمیرم ,شهرضا ,سمیرم سفلی ,فریدن ,فریدون شهر ,فلاورجان ,کاشان ,گلپایگان ,لنجان ,مبارکه ,نائین ,نجف آباد ,نطنز";
    private String city5 = "انتخاب نشده ,آبدانان ,ایلام ,ایوان ,دره شهر ,دهلران ,شیروان و چرداول ,مهران";
    private String city6 = "انتخاب نشده ,بوشهر ,تنگستان ,جم ,دشتستان ,دشتی,دیر ,دیلم ,کنگان ,گناوه";
    private String city7 = "انتخاب نشده ,اسلام شهر ,پاکدشت ,تهران ,دماوند ,رباط کریم ,ری ,ساوجبلاغ ,شمیرانات ,شهریار ,فیروزکوه ,کرج ,نظرآباد ,ورامین";
    private String city8 = "انتخاب نشده ,اردل ,بروجن ,شهرکرد ,فارسان ,کوهرنگ ,لردگان";
    private String city9 = "انتخاب نشده ,بیرجند ,درمیان ,سرایان ,سربیشه ,فردوس ,قائنات,نهبندان";
    private String city10 = "انتخاب نشده ,بردسکن ,تایباد ,تربت جام ,تربت حیدریه ,چناران ,خلیل آباد ,خواف ,درگز ,رشتخوار ,سبزوار ,سرخس ,فریمان ,قوچان ,کاشمر ,کلات ,گناباد ,مشهد ,مه ولات ,نیشابور";
    private String city11 = "انتخاب نشده ,اسفراین ,بجنورد ,جاجرم ,شیروان ,فاروج ,مانه و سملقان";
    private String city12 = "انتخاب نشده ,آبادان ,امیدیه ,اندیمشک ,اهواز ,ایذه ,باغ ملک ,بندر ماهشهر ,بهبهان ,خرمشهر ,دزفول ,دشت آزادگان ,رامشیر ,رامهرمز ,شادگان ,شوش ,شوشتر ,گتوند ,لالی ,مسجد سلیمان,هندیجان";
    private String city13 = "انتخاب نشده ,ابهر ,ایجرود ,خدابنده ,خرمدره ,زنجان ,طارم ,ماه نشان";
    private String city14 = "انتخاب نشده ,دامغان ,سمنان ,شاهرود ,گرمسار ,مهدی شهر";
    private String city15 = "انتخاب نشده ,ایرانشهر ,چابهار ,خاش ,دلگان ,زابل ,زاهدان ,زهک ,سراوان ,سرباز ,کنارک ,نیک شهر";
    private String city16 = "انتخاب نشده ,آباده ,ارسنجان ,استهبان ,اقلید ,بوانات ,پاسارگاد ,جهرم ,خرم بید ,خنج ,داراب ,زرین دشت ,سپیدان ,شیراز ,فراشبند ,فسا ,فیروزآباد ,قیر و کارزین ,کازرون ,لارستان ,لامِرد ,مرودشت ,ممسنی ,مهر ,نی ریز";
    private String city17 = "انتخاب نشده ,آبیک ,البرز ,بوئین زهرا ,تاکستان ,قزوین";
    private String city18 = "انتخاب نشده ,قم";
    private String city19 = "انتخاب نشده ,بانه ,بیجار ,دیواندره ,سروآباد ,سقز ,سنندج ,قروه ,کامیاران ,مریوان";
    private String city20 = "انتخاب نشده ,بافت ,بردسیر ,بم ,جیرفت ,راور ,رفسنجان ,رودبار جنوب ,زرند ,سیرجان ,شهر بابک ,عنبرآباد ,قلعه گنج ,کرمان ,کوهبنان ,کهنوج ,منوجان";
    private String city21 = "انتخاب نشده ,اسلام آباد غرب ,پاوه ,ثلاث باباجانی ,جوانرود ,دالاهو ,روانسر ,سرپل ذهاب ,سنقر ,صحنه ,قصر شیرین ,کرمانشاه ,کنگاور ,گیلان غرب ,هرسین";
    private String city22 = "انتخاب نشده ,بویراحمد ,بهمئی ,دنا ,کهگیلویه ,گچساران";
    private String city23 = "انتخاب نشده ,آزادشهر ,آق قلا ,بندر گز ,ترکمن ,رامیان ,علی آباد ,کردکوی ,کلاله ,گرگان ,گنبد کاووس ,مراوه تپه ,مینودشت";
    private String city24 = "انتخاب نشده ,آستارا ,آستانه اشرفیه ,اَملَش ,بندر انزلی ,رشت ,رضوانشهر ,رودبار ,رودسر ,سیاهکل ,شَفت ,صومعه سرا ,طوالش ,فومَن ,لاهیجان ,لنگرود ,ماسال";
    private String city25 = "انتخاب نشده ,ازنا ,الیگودرز ,بروجرد ,پل دختر ,خرم آباد ,دورود ,دلفان ,سلسله ,کوهدشت";
    private String city26 = "انتخاب نشده ,آمل ,بابل ,بابلسر ,بهشهر ,تنکابن ,جویبار ,چالوس ,رامسر ,ساری ,سوادکوه ,قائم شهر ,گلوگاه ,محمودآباد ,نکا ,نور ,نوشهر";
    private String city27 = "انتخاب نشده ,آشتیان ,اراک ,تفرش ,خمین ,دلیجان ,زرندیه ,ساوه ,شازند ,کمیجان ,محلات";
    private String city28 = "انتخاب نشده ,ابوموسی ,بستک ,بندر عباس ,بندر لنگه ,جاسک ,حاجی آباد ,شهرستان خمیر ,رودان  ,قشم ,گاوبندی ,میناب";
    private String city29 = "انتخاب نشده ,اسدآباد ,بهار ,تویسرکان ,رزن ,کبودرآهنگ ,ملایر ,نهاوند ,همدان";
    private String city30 = "انتخاب نشده ,ابرکوه ,اردکان ,بافق ,تفت ,خاتم ,صدوق ,طبس ,مهریز ,مِیبُد ,یزد";


    private Spinner ostanSpinner;
    private Spinner citySpinner;
    private FloatingActionButton ADD;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private LinearLayout error;


    /**
     * Shared by both spinner listeners and resetJavaz; every put is followed by apply, so the
     * values reach disk asynchronously.
     */
    SharedPreferences.Editor editor;
    SharedPreferences shared;
    DATABASE DATABASE;
    /**
     * Rebuilt from scratch on every getStock call and sent in the StockRequest.
     */
    String views = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock, container, false);
        // Must run first, because shared, editor and every view field used below are assigned
        // inside INIT.
        INIT(view);

        // The banner is loaded only when the TABLIGHAT flag is true. With no stored value, no ad
        // is requested.
        if (shared.getBoolean("TABLIGHAT", false)) {
            ShowAds(view);
        }

        // Selects the saved province, or position 6 when none is stored. The city spinner is
        // filled only by the province listener attached below.
        setSpinner();

        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A different province invalidates the stored city choice
                if (position != shared.getInt("STOCKOSTAN", 6)) {
                    editor.putInt("STOCKCITY", 0);
                }


                editor.putInt("STOCKOSTAN", position);
                editor.apply();

                // The STOCKCITY reset above must come first, because setCitySpinner reads
                // STOCKCITY to restore the city. Example: saved province 6, user picks 3, so
                // STOCKCITY becomes 0, STOCKOSTAN becomes 3, and the city spinner opens on its
                // placeholder.
                setCitySpinner(SetCityString(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen city is stored before fetching, so every city selection both persists
                // the filter and reloads the list.
                editor.putInt("STOCKCITY", position);
                editor.apply();

                getStock();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addStock();

            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh repeats the fetch with whatever the two spinners currently show.
                getStock();
            }
        });


        return view;

    }

    private void addStock() {

        // All three permissions must be granted. If any one is missing, the permissions are
        // requested and the screen is not opened.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            startActivity(new Intent(getActivity(), AddStockActivity.class));
        } else {
            // The add screen is not started after this request, so the user has to tap the button
            // again once the permissions are granted.
            checkRunTimePermission();

        }


    }

    private void getStock() {

        // Refreshing is switched off again in both network callbacks.
        mSwipeLayout.setRefreshing(true);
        views = "";
        // Collect the ids of already-viewed items to send with the request
        Cursor cursor = DATABASE.select_New_View(9);
        while (cursor.moveToNext()) {
            // Column 1 of each row is appended with a trailing comma. Example: rows with ids 4 and
            // 7 give "4,7,", and no rows leave views empty.
            views += cursor.getInt(1) + ",";

        }
        cursor.close();

        // Nothing is sent when checkInternet returns false. The listener passed to it reruns
        // getStock.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {

                getStock();
            }
        })) {

            String city = "";

            // Position 0 is the placeholder, so an empty city string is sent and only the province
            // filters the list.
            if (citySpinner.getSelectedItemPosition() != 0) {

                city = citySpinner.getSelectedItem().toString();

            }


            // Both lists are emptied before the call. A reply that is not a success therefore
            // leaves stock empty, and the check after the branches shows the error view.
            stock = new ArrayList<>();
            MainActivity.stock = new ArrayList<>();
            // The province is sent by its displayed name, not its index. The javaz header is read
            // from GL.shared and falls back to "" when it is absent.
            ApiProvider.provide().stocks(new StockRequest(views, false, city, ostanSpinner.getSelectedItem().toString(), false), new HashMap<String, String>() {
                {
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            }).enqueue(new Callback<StockResponse>() {
                @Override
                public void onResponse(Call<StockResponse> call, Response<StockResponse> response) {
                    Log.e("RES1", " : " + response.body());

                    StockResponse resp = response.body();
                    // A missing body only stops the spinner. The list and the error view are left
                    // as they were.
                    if (resp == null) {
                        mSwipeLayout.setRefreshing(false);
                        return;
                    }
                    // The msg field acts as a status code: logout, block, token reset and error
                    // are handled here, and any other value is treated as success.
                    if (resp.getMsg().equals("logout")) {

                        GL.logout(getActivity());
                    } else if (resp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());

                    } else if (resp.getMsg().equals("resetjavaz")) {
                        // resetJavaz calls getStock again after storing the new javaz, so this
                        // request is retried rather than reported.
                        resetJavaz();
                    } else if (resp.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {


                        // The same list goes to the field and to MainActivity.stock, and a new
                        // adapter is built on every successful fetch.
                        stock = resp.getStock();
                        MainActivity.stock = resp.getStock();

                        stockAdapter = new stockAdapter(stock, getActivity());
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(stockAdapter);
                        // Called only on success, after the list is displayed.
                        DATABASE.update_new_view(9);
                    }


                    // Example: a "logout" reply keeps the empty list made before the call, so size
                    // is 0 and the error view appears. A success with three items hides it.
                    if (stock.size() == 0) {
                        error.setVisibility(View.VISIBLE);
                    } else {
                        error.setVisibility(View.GONE);
                    }
                    mSwipeLayout.setRefreshing(false);

                }

                @Override
                public void onFailure(Call<StockResponse> call, Throwable t) {
                    // On failure only the spinner is stopped, and the error view keeps its
                    // previous visibility.
                    Log.i("ERROR1", "Error: " + t.getMessage());
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }
    }

    private void checkRunTimePermission() {
        // Asks for four permissions, including READ_EXTERNAL_STORAGE, which addStock does not
        // check. 11111 is the request code passed back with the result.
        String[] permissionArrays = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Below API 23 permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), permissionArrays, 11111);
        }
    }

    private void INIT(View view) {

        DATABASE = new DATABASE(getActivity());
        // Reset again here so the shared list is empty until the first successful fetch fills it.
        MainActivity.stock = new ArrayList<>(); // nothing loaded yet for the tab-1 search
        ostanSpinner = view.findViewById(R.id.ostan);
        citySpinner = view.findViewById(R.id.city);
        ADD = view.findViewById(R.id.add);
        mSwipeLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcyclr);
        error = view.findViewById(R.id.error);
        // The "Prefs" file holds the filter positions, the TABLIGHAT flag, key1, numberkey and
        // javaz.
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    private void resetJavaz() {

        // Uses the same connectivity check and retry pattern as getStock.
        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {

                resetJavaz();
            }
        })) {
            // The new value is requested with the stored key1 and numberkey, each defaulting to
            // "".
            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());

                    JavazResponse resp = response.body();
                    // A missing body ends here silently, with no retry and no refetch.
                    if (resp == null) {
                        return;
                    }
                    if (resp.getMsg().equals("logout")) {

                        GL.logout(getActivity());
                    } else {
                        // The new javaz is stored and getStock then repeats the stock request.
                        editor.putString("javaz", resp.getJavaz());
                        editor.apply();
                        getStock();

                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });

        }

    }

    TapsellBannerView banner;

    private void ShowAds(View view) {

        // Looked up only when ads are enabled, so the banner field stays null otherwise.
        banner = view.findViewById(R.id.banner);
        banner.loadAd(getActivity(), "YOUR_TAPSELL_ZONE_ID", TapsellBannerType.BANNER_320x50);
        banner.setEventListener(new TapsellBannerViewEventListener() {

            @Override
            public void onRequestFilled() {
                // The banner is made visible only once an ad is filled. The other events leave its
                // visibility unchanged.
                banner.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNoAdAvailable() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHideBannerView() {

            }

            @Override
            public void onError(String message) {

            }
        });

    }

    /**
     * Replaced on every fetch. It is the list whose size decides whether the error view is shown.
     */
    private List<StockItem> stock;
    stockAdapter stockAdapter;

    private void setSpinner() {
        // The closed spinner uses the app's spinner_item layout, and the open list uses the
        // platform dropdown row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, ostan);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ostanSpinner.setAdapter(adapter);
        // Default 6 is the province whose city list is city7.
        ostanSpinner.setSelection(shared.getInt("STOCKOSTAN", 6));
    }

    /**
     * Maps a province position to its city string, with cityN for position N-1. Example: 0 gives
     * city1 and 29 gives city30. Any other value returns "".
     */
    private String SetCityString(int ostan) {
        switch (ostan) {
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

            default:
                return "";
        }
    }

    private void setCitySpinner(String city) {

        // Example: "A ,B,C" splits into "A ", "B" and "C", which are trimmed to "A", "B" and "C".
        // An empty input yields one empty entry.
        String[] c = city.split(",");
        for (int i = 0; i < c.length; i++) {
            c[i] = c[i].trim();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, c);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        citySpinner.setAdapter(adapter);
        // Restores the saved city position. After a province change the listener has already reset
        // it to 0.
        citySpinner.setSelection(shared.getInt("STOCKCITY", 0));
    }


}
