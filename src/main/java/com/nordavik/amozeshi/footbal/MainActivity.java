/*
 * Hosts the app's main screen: a four-page pager with a bottom navigation bar, a side drawer of
 * account and contact actions, and two search overlays. Tapping a bar item or swiping a page goes
 * through set_active_nav_item, which highlights the item, stores the tab in shared preferences and
 * sets the toolbar title. Opening a search first fetches the matching list over Retrofit, then
 * filters it locally, either as the user types or as the user picks a province and city. Every
 * request handles the same set of server messages, and a "resetjavaz" reply refreshes the stored
 * token and re-issues the request that got it. Price data fetched at start decides whether ad
 * removal is free, goes to PayActivity, or must first be priced with checkPrice.
 */
package com.nordavik.amozeshi.footbal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.jsibbold.zoomage.ZoomageView;
import com.pushpole.sdk.PushPole;
import com.nordavik.amozeshi.footbal.Adapters.CompetitionAdapter;
import com.nordavik.amozeshi.footbal.Adapters.CompetitionVideoAdapter;
import com.nordavik.amozeshi.footbal.Adapters.OutNewsSearchAdapter;
import com.nordavik.amozeshi.footbal.Adapters.analizAdapter;
import com.nordavik.amozeshi.footbal.Adapters.clubAdapter;
import com.nordavik.amozeshi.footbal.Adapters.coachAdapter;
import com.nordavik.amozeshi.footbal.Adapters.newsSearchAdapter;
import com.nordavik.amozeshi.footbal.Adapters.postAdapter;
import com.nordavik.amozeshi.footbal.Adapters.favAdapter;
import com.nordavik.amozeshi.footbal.Adapters.stockAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.persianCalendar;
import com.nordavik.amozeshi.footbal.Fragments.ClubFragment;
import com.nordavik.amozeshi.footbal.Fragments.NewsFragment;
import com.nordavik.amozeshi.footbal.Fragments.PostFragment;
import com.nordavik.amozeshi.footbal.Fragments.StockFragment;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostAnalizRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostChanelRequest;
import com.nordavik.amozeshi.footbal.RequestModels.StatusPayRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.GetPriceResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.LearnItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatItem;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostChanelResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;
import com.nordavik.amozeshi.footbal.ResponseModels.StatusPayResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StockItem;
import com.nordavik.amozeshi.footbal.ResponseModels.SubItem;
import com.nordavik.amozeshi.footbal.util.IabHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the main screen. Its static fields let static code and other classes reach its
 * title view, its preferences editor and its running instance.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set to the running instance in onCreate and returned by getInstance. The ad-removal paths
     * call finish() on it before they start a fresh copy of this activity.
     */
    public static MainActivity MainActivity_closer;
    LinearLayout club_ln,  post_ln, web_ln, stock_ln;
    RelativeLayout club_rlt,  post_rlt, web_rlt, stock_rlt;
    ImageView club_img, post_img, web_img,  stock_img;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewClubANDComp;
    /**
     * The "Prefs" preferences file. It holds the active tab, the stored token ("javaz"), login
     * keys, the fetched prices and the ad and vote flags.
     */
    private SharedPreferences shared;
    DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    ViewPager mPager;
    PagerAdapter mPagerAdapter;
    LinearLayout search;
    LinearLayout nav;
    /**
     * Created in INIT, but none of the methods shown here read it.
     */
    private DATABASE DATABASE;
    private  LinearLayout clubSearchContainer;
    /**
     * Results for LearnSearch. The list is rebuilt on every keystroke and bound to a new
     * favAdapter.
     */
    ArrayList<SubItem> searches;
    favAdapter searchAdapter;
    newsSearchAdapter newsAdapter;
    clubAdapter clubAdapter;
    OutNewsSearchAdapter outNewsAdapter;
    CompetitionAdapter competitionAdapter;
    coachAdapter coachAdapter;
    postAdapter postAdapter;
    analizAdapter analizAdapter;
    stockAdapter stockAdapter;
    /**
     * Static lists read by LearnSearch and StockSearch. Nothing in this activity fills them, so
     * those searches filter whatever the lists hold when they run.
     */
    public static List<LearnItem> learnItems;
    public static List<StockItem> stock;
    /**
     * Each search area keeps two lists. The full list comes from the server and is reset to empty
     * when a search opens. The INDEX list holds the matches the current filter last found and is
     * the one handed to an adapter.
     */
    List<MosabeghatItem> competition;
    List<MorabiItem> coaches;
    List<ClubsItem> clubs;
    List<PostItem> posts;
    List<PostItem> analiz;
    List<PostItem> postsINDEX;
    List<StockItem> stockINDEX;
    List<NewsItem> newsList;
    List<NewsItem> newsListINDEX;
    List<MosabeghatItem> competitionINDEX;
    List<MorabiItem> coachesINDEX;
    List<ClubsItem> clubsINDEX;
    List<PostItem> analizINDEX;
    /**
     * Static so that the static setTopTitle can write to it. It is assigned in INIT, so
     * setTopTitle must not run before onCreate.
     */
    public static TextView title;
    private RelativeLayout searchLayout, searchLayoutClub;
    public static LearnItem learnItem;
    private EditText searchTEXT;
    /**
     * True while either search overlay is shown. It decides whether the search button opens or
     * closes a search, and what the back button does.
     */
    private Boolean searchable = false;
    private Spinner ostanSpinner, citySpinner;
    /**
     * Index of the visible page: 0 clubs, 1 stock, 2 posts, 3 news. It matches the pager positions
     * and the ACTIVE_TAB preference. The search code also checks for 4, which runs LearnSearch.
     */
    private int activeTab = 0;
    /**
     * The thirty province names offered by the province spinner. Their order matters:
     * SetCityString maps index i here to the string city(i+1), so index 0 gets city1 and index 29
     * gets city30.
     */
    private String[] ostan = {"آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "ایلام", "بوشهر", "تهران", "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی", "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس", "قزوین", "قم", "کردستان", "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان", "گیلان", "لرستان", "مازندران", "مرکزی", "هرمزگان", "همدان", "یزد"};
    /**
     * Each cityN is one comma-separated list of city names for province N-1 in ostan. Every list
     * begins with the same placeholder entry, and the search filters read spinner position 0 as
     * "filter by province only". setCitySpinner splits the list on commas and trims each piece, so
     * the spaces around commas do not matter.
     */
    private String city1="انتخاب نشده ,آذرشهر ,اسکو ,اهر ,بستان آباد ,بناب ,تبریز ,جلفا ,چاراویماق ,سراب ,شبستر ,عجب شیر ,کلیبر ,مراغه ,مرند ,ملکان ,میانه ,ورزقان ,هریس ,هشترود";
    private String city2="انتخاب نشده ,ارومیه ,اشنویه ,بوکان ,پیرانشهر ,تکاب ,چالدران ,خوی ,سردشت ,سلماس ,شاهین دژ ,ماکو ,مهاباد ,میاندوآب ,نقده";
    private String city3="انتخاب نشده ,اردبیل ,بیله سوار ,پارس آباد ,خلخال ,کوثر ,گِرمی ,مِشگین شهر ,نَمین ,نیر";
    private String city4="انتخاب نشده ,آران و بیدگل ,اردستان ,اصفهان ,برخوار و میمه ,تیران و کرون ,چادگان ,خمینی شهر ,خوانسار ,سمیرم ,شهرضا ,سمیرم سفلی ,فریدن ,فریدون شهر ,فلاورجان ,کاشان ,گلپایگان ,لنجان ,مبارکه ,نائین ,نجف آباد ,نطنز";
    private String city5="انتخاب نشده ,آبدانان ,ایلام ,ایوان ,دره شهر ,دهلران ,شیروان و چرداول ,مهران";
    private String city6="انتخاب نشده ,بوشهر ,تنگستان ,جم ,دشتستان ,دشتی,دیر ,دیلم ,کنگان ,گناوه";
    private String city7="انتخاب نشده ,اسلام شهر ,پاکدشت ,تهران ,دماوند ,رباط کریم ,ری ,ساوجبلاغ ,شمیرانات ,شهریار ,فیروزکوه ,کرج ,نظرآباد ,ورامین";
    private String city8="انتخاب نشده ,اردل ,بروجن ,شهرکرد ,فارسان ,کوهرنگ ,لردگان";
    private String city9="انتخاب نشده ,بیرجند ,درمیان ,سرایان ,سربیشه ,فردوس ,قائنات,نهبندان";
    private String city10="انتخاب نشده ,بردسکن ,تایباد ,تربت جام ,تربت حیدریه ,چناران ,خلیل آباد ,خواف ,درگز ,رشتخوار ,سبزوار ,سرخس ,فریمان ,قوچان ,کاشمر ,کلات ,گناباد ,مشهد ,مه ولات ,نیشابور";
    private String city11="انتخاب نشده ,اسفراین ,بجنورد ,جاجرم ,شیروان ,فاروج ,مانه و سملقان";
    private String city12="انتخاب نشده ,آبادان ,امیدیه ,اندیمشک ,اهواز ,ایذه ,باغ ملک ,بندر ماهشهر ,بهبهان ,خرمشهر ,دزفول ,دشت آزادگان ,رامشیر ,رامهرمز ,شادگان ,شوش ,شوشتر ,گتوند ,لالی ,مسجد سلیمان,هندیجان";
    private String city13="انتخاب نشده ,ابهر ,ایجرود ,خدابنده ,خرمدره ,زنجان ,طارم ,ماه نشان";
    private String city14="انتخاب نشده ,دامغان ,سمنان ,شاهرود ,گرمسار ,مهدی شهر";
    private String city15="انتخاب نشده ,ایرانشهر ,چابهار ,خاش ,دلگان ,زابل ,زاهدان ,زهک ,سراوان ,سرباز ,کنارک ,نیک شهر";
    private String city16="انتخاب نشده ,آباده ,ارسنجان ,استهبان ,اقلید ,بوانات ,پاسارگاد ,جهرم ,خرم بید ,خنج ,داراب ,زرین دشت ,سپیدان ,شیراز ,فراشبند ,فسا ,فیروزآباد ,قیر و کارزین ,کازرون ,لارستان ,لامِرد ,مرودشت ,ممسنی ,مهر ,نی ریز";
    private String city17="انتخاب نشده ,آبیک ,البرز ,بوئین زهرا ,تاکستان ,قزوین";
    private String city18="انتخاب نشده ,قم";
    private String city19="انتخاب نشده ,بانه ,بیجار ,دیواندره ,سروآباد ,سقز ,سنندج ,قروه ,کامیاران ,مریوان";
    private String city20="انتخاب نشده ,بافت ,بردسیر ,بم ,جیرفت ,راور ,رفسنجان ,رودبار جنوب ,زرند ,سیرجان ,شهر بابک ,عنبرآباد ,قلعه گنج ,کرمان ,کوهبنان ,کهنوج ,منوجان";
    private String city21="انتخاب نشده ,اسلام آباد غرب ,پاوه ,ثلاث باباجانی ,جوانرود ,دالاهو ,روانسر ,سرپل ذهاب ,سنقر ,صحنه ,قصر شیرین ,کرمانشاه ,کنگاور ,گیلان غرب ,هرسین";
    private String city22="انتخاب نشده ,بویراحمد ,بهمئی ,دنا ,کهگیلویه ,گچساران";
    private String city23="انتخاب نشده ,آزادشهر ,آق قلا ,بندر گز ,ترکمن ,رامیان ,علی آباد ,کردکوی ,کلاله ,گرگان ,گنبد کاووس ,مراوه تپه ,مینودشت";
    private String city24="انتخاب نشده ,آستارا ,آستانه اشرفیه ,اَملَش ,بندر انزلی ,رشت ,رضوانشهر ,رودبار ,رودسر ,سیاهکل ,شَفت ,صومعه سرا ,طوالش ,فومَن ,لاهیجان ,لنگرود ,ماسال";
    private String city25="انتخاب نشده ,ازنا ,الیگودرز ,بروجرد ,پل دختر ,خرم آباد ,دورود ,دلفان ,سلسله ,کوهدشت";
    private String city26="انتخاب نشده ,آمل ,بابل ,بابلسر ,بهشهر ,تنکابن ,جویبار ,چالوس ,رامسر ,ساری ,سوادکوه ,قائم شهر ,گلوگاه ,محمودآباد ,نکا ,نور ,نوشهر";
    private String city27="انتخاب نشده ,آشتیان ,اراک ,تفرش ,خمین ,دلیجان ,زرندیه ,ساوه ,شازند ,کمیجان ,محلات";
    private String city28="انتخاب نشده ,ابوموسی ,بستک ,بندر عباس ,بندر لنگه ,جاسک ,حاجی آباد ,شهرستان خمیر ,رودان  ,قشم ,گاوبندی ,میناب";
    private String city29="انتخاب نشده ,اسدآباد ,بهار ,تویسرکان ,رزن ,کبودرآهنگ ,ملایر ,نهاوند ,همدان";
    private String city30="انتخاب نشده ,ابرکوه ,اردکان ,بافق ,تفت ,خاتم ,صدوق ,طبس ,مهریز ,مِیبُد ,یزد";
    /**
     * The split and trimmed entries of the last city string loaded into the city spinner.
     */
    private String[] cityList;
    /**
     * Static and shared with other classes. It is only valid after INIT has called shared.edit(),
     * so any put on it before INIT would fail.
     */
    static SharedPreferences.Editor editor;
    ImageView menu;
    TextView delete;
    private Dialog dialog_contact;
    LinearLayout mypost,fav,myStock,exit,contactus,fly,vote;
    TextView tell;
    View headerLayout;
    /**
     * Set by the first back press outside a search. A Handler clears it 1500 ms later, so a second
     * press inside that window closes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Builds the screen, resets the per-launch flags and wires every listener. INIT must run first
     * because the editor, shared and every view field used below are assigned there. After that it
     * restores the last tab, fetches prices, and shows either a random motivational image or,
     * sometimes, the ad-removal offer.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity_main);
        MainActivity_closer=this;
        // Starts the PushPole push SDK with this activity as its context.
        PushPole.initialize(this, true);
        INIT();
        // Clears the three "ALOW_ADD_" flags and re-arms ALOW_SHOW_VOTE on each launch.
        // onBackPressed sets ALOW_SHOW_VOTE to false once it shows the vote prompt, so that prompt
        // can appear at most once per launch.
        MainActivity.editor.putBoolean("ALOW_ADD_COUCH", false);
        MainActivity.editor.putBoolean("ALOW_ADD_COMP", false);
        MainActivity.editor.putBoolean("ALOW_ADD_CLUB", false);
        MainActivity.editor.putBoolean("ALOW_SHOW_VOTE", true);
        MainActivity.editor.apply();

        mPager = (ViewPager) findViewById(R.id.vpPager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Swiping between pages also goes through set_active_nav_item, so the bar, the title,
        // activeTab and the stored ACTIVE_TAB follow the visible page and not only taps on the
        // bar.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
                set_active_nav_item(position);
            }
        });

    // Must run after the pager has its adapter, because it calls mPager.setCurrentItem for the
    // stored tab.
    viewBottom();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOutBTN();
            }
        });
        // Shows the stored "numberkey" value in the drawer header. LogOutBTN clears it to an empty
        // string.
        tell.setText(shared.getString("numberkey", ""));
            // Fetches the prices on every launch, so PRICE_OK and the price keys are filled in
            // before the user taps the ad-removal item.
            getPrice();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button toggles. When no search is open it opens the club filter
                // overlay on tab 0 or the text search on tabs 1 to 4. When a search is open it
                // closes it.
                if (searchable == false )
                {
                    if (activeTab==4||activeTab==2 || activeTab==3||activeTab==1) {
                        showSearch();
                    }
                    else  if(activeTab==0)
                    {
                        ShowclubSearch();
                    }
                }
                else
                {
                    Hidesearch();
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hidesearch();
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent i = new Intent(MainActivity.this, FavActivity.class);
                startActivity(i);
            }
        });
        myStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent i = new Intent(MainActivity.this, myStockActivity.class);
                startActivity(i);
            }
        });
        searchLayoutClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hidesearch();
            }
        });
        // Picking a province swaps the city spinner's contents for that province's list. For index
        // 6 it loads city7, and the city spinner restarts at the placeholder entry.
        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setCitySpinner(SetCityString(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Club-tab searches run on city selection, not on typing. The filter that runs depends on
        // GL.ClubActiveFragment: 1 clubs, 2 coaches, 3 competitions.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (activeTab == 0) {
                    if (GL.ClubActiveFragment==1)
                    {
                        ClubSearch();
                    }
                    else if (GL.ClubActiveFragment==2)
                    {
                        CoachSearch();
                    }
                    else if (GL.ClubActiveFragment==3)
                    {
                        competitionSearch();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Text searches re-run on every change to the text, including the text being cleared. Each
        // call rebuilds its result list from scratch.
        searchTEXT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (activeTab == 4) {
                    LearnSearch();
                }
                else if (activeTab == 3) {
                    NewsSearch();
                }
                else if (activeTab == 2) {
                    PostSearch();
                }
                else if( activeTab == 1){
                    StockSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The drawer's ad-removal item. It needs PRICE_OK so that SKU_ADVERT holds a fetched
        // price, and without it calls checkPrice, which fetches the price and then takes the same
        // decision.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shared.getBoolean("PRICE_OK", false))
                {
                // SKU_ADVERT defaults to "50000", so a missing price is never treated as free. A
                // price of "0" turns ads off for free and restarts this activity, so onCreate runs
                // again with TABLIGHAT false.
                if (shared.getString("SKU_ADVERT","50000").equals("0"))
                {
                    MainActivity.editor.putBoolean("TABLIGHAT",false);
                    Toast.makeText(MainActivity.this, "تبلیغات حذف شد", Toast.LENGTH_SHORT).show();
                    MainActivity.editor.apply();
                    MainActivity.getInstance().finish();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                         if(Check_msg("com.farsitel.bazaar")==true) {
                    // Reached only when the ad-removal price is non-zero and Check_msg has found
                    // the store package installed.
                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    startActivity(intent);
                }
                }
                else
                {
                    checkPrice();
                }
            }
        });
        // Opens the shop page in a browser, with the stored "javaz" token as the query value.
        fly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://appserver.example/butterflyshop?javaz="+shared.getString("javaz","")));
                startActivity(browserIntent);
            }
        });

        // TABLIGHAT false means ads are off. In that case the ad-removal item is hidden and a
        // motivational image is shown instead. Otherwise the removal offer may be shown.
        if (shared.getBoolean("TABLIGHAT",false)==false)
        {
        delete.setVisibility(View.GONE);
        Random rand = new Random();
        // nextInt(140) returns 0 to 139, so n is 1 to 140. For example, a draw of 0 loads image
        // 1.jpg and a draw of 139 loads 140.jpg.
        int n = rand.nextInt(140) + 1;
        show_image("http://appserver.example/uploads/angizeshi/"+n+".jpg");
        }
        else
        {
            show_Advertising_remove_dialog();
        }
        // Closes the drawer before leaving for the store page in show_vote.
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                show_vote();
            }
        });
        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                show_social_dialog();
            }
        });
        // Each bar tap updates the bar and moves the pager. The explicit activeTab write matches
        // what set_active_nav_item already set.
        club_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_active_nav_item(0);
                mPager.setCurrentItem(0);
                activeTab=0;
            }
        });
        stock_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_active_nav_item(1);
                mPager.setCurrentItem(1);
                activeTab=1;
            }
        });
        post_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_active_nav_item(2);
                mPager.setCurrentItem(2);
                activeTab=2;
            }
        });
        web_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_active_nav_item(3);
                mPager.setCurrentItem(3);
                activeTab=3;
            }
        });
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent i = new Intent(MainActivity.this, myPostsActivity.class);
                startActivity(i);
            }
        });
        // The menu icon toggles the drawer on the start edge.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mDrawerLayout.isDrawerOpen(GravityCompat.START))){
                    mDrawerLayout.closeDrawer(GravityCompat.START);}
                else {
                    mDrawerLayout.openDrawer(GravityCompat.START);}
            }
        });
    }

    /**
     * Makes tab i the highlighted one. It stores i as ACTIVE_TAB for the next launch, sets
     * activeTab, hides every tab indicator and resets every icon tint, and then shows only tab i's
     * indicator and green tint. Values outside 0 to 3 leave every tab un-highlighted and the title
     * unchanged.
     */
    private void set_active_nav_item(int i) {
        MainActivity.editor.putInt("ACTIVE_TAB", i);
        MainActivity.editor.apply();
        activeTab = i;

        club_ln.setVisibility(View.GONE);
        post_ln.setVisibility(View.GONE);
        web_ln.setVisibility(View.GONE);
        stock_ln.setVisibility(View.GONE);

        // A white MULTIPLY tint leaves an icon's colours as they are. The stock icon uses SRC_IN
        // instead, which repaints its shape in a flat colour, so its reset and its highlight both
        // keep SRC_IN.
        club_img.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        post_img.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        web_img.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        stock_img.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

        switch (i) {
            case 0:
                club_ln.setVisibility(View.VISIBLE);
                club_img.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), PorterDuff.Mode.MULTIPLY);
                setTopTitle(0);
                break;
            case 1:
                stock_ln.setVisibility(View.VISIBLE);
                stock_img.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), PorterDuff.Mode.SRC_IN);
                setTopTitle(1);
                break;
            case 2:
                post_ln.setVisibility(View.VISIBLE);
                post_img.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), PorterDuff.Mode.MULTIPLY);
                setTopTitle(2);
                break;
            case 3:
                web_ln.setVisibility(View.VISIBLE);
                web_img.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), PorterDuff.Mode.MULTIPLY);
                setTopTitle(3);
                break;
            default:
                break;
        }
    }
    /**
     * Sets the toolbar title for a tab. Tab 0 and tab 3 take their title from the active sub-page:
     * club values 1 to 3 and news values 1 to 2. Any other sub-page value, and tabs other than 0
     * to 3, leave the current title as it is.
     */
    public static void setTopTitle(int activeTab)
    {
        if (activeTab == 0) {
            if(GL.ClubActiveFragment==1)
            {
                title.setText("باشگاه های فوتبال");
            }
            else if(GL.ClubActiveFragment==2)
            {
                title.setText("مربیان فوتبال");
            }
            else if(GL.ClubActiveFragment==3)
            {
                title.setText("مسابقات فوتبال");
            }
        }
       if (activeTab == 1) {
            title.setText("استوک مارکت");
        }
        if (activeTab == 2) {
           title.setText("پست فوتبالی");
        }
        else if (activeTab == 3) {
            if (GL.NewsActiveFragment == 1) {
                title.setText("آخرین اخبار داخلی");
            }
            else if (GL.NewsActiveFragment == 2) {
                title.setText("آخرین اخبار خارجی");
            }
        }
    }
    /**
     * Back press rules, in order. An open drawer closes. Outside a search, the press may show the
     * vote prompt or else runs the two-press exit. Inside a search it first clears typed text and
     * only then closes the search.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        }
        else if (searchable==false )
        {   Random rand = new Random();
            int n = rand.nextInt(100) + 1;
            if (n <= 50&&!shared.getString("VOTE", "yes").equals("no")&&shared.getBoolean("ALOW_SHOW_VOTE",true)&&!doubleBackToExitPressedOnce)
            {
                // Cleared before the dialog is shown, so the prompt cannot come back until the
                // next onCreate re-arms it, whatever the user picks.
                MainActivity.editor.putBoolean("ALOW_SHOW_VOTE", false);
                MainActivity.editor.apply();
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.vote_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.yes);
                ImageView not = (ImageView) dialog.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_vote();
                        // Accepting opens the store page and stores VOTE "no", which stops the
                        // prompt on all later launches. Declining closes the activity without
                        // storing anything.
                        MainActivity.editor.putString("VOTE", "no");
                        MainActivity.editor.apply();
                        dialog.dismiss();
                    }
                });
                not.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
            else
            {
            // The second press within 1500 ms of the first ends the activity.
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exittoast), Toast.LENGTH_SHORT).show();
            // Re-arms the exit after 1.5 seconds, so two presses further apart only show the toast
            // again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 1500);
            }
        }
        else {
        // On text-search tabs, a back press with text present only empties the field. That empty
        // text then gives an empty result list through the text listener. A second press closes
        // the search.
        if (activeTab==4||activeTab==3||activeTab==2||activeTab==1) {
            if (searchTEXT.length() > 0) {
                searchTEXT.setText("");
            } else {
                Hidesearch();
            }
        } else   if (activeTab==0) {
            Hidesearch();
        } }
    }
  /**
   * Binds every view and creates the preferences, the static editor and the contact dialog.
   * onCreate relies on all of these before it wires listeners, so views added here must be bound
   * before any use.
   */
  private void INIT(){
      clubSearchContainer=(LinearLayout)findViewById(R.id.s);
      recyclerView = (RecyclerView) findViewById(R.id.rcycler);
      recyclerViewClubANDComp = (RecyclerView) findViewById(R.id.rcyclerClub);
      DATABASE = new DATABASE(this);
      searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
      search = (LinearLayout) findViewById(R.id.search);
      searchTEXT = (EditText) findViewById(R.id.searchTEXT);
      title = (TextView) findViewById(R.id.title);
      searchLayoutClub = (RelativeLayout) findViewById(R.id.searchLayoutClub);
      ostanSpinner = (Spinner) findViewById(R.id.ostan);
      citySpinner= (Spinner) findViewById(R.id.city);
      nav = (LinearLayout) findViewById(R.id.navigation);
      shared = getSharedPreferences("Prefs", MODE_PRIVATE);
      editor = shared.edit();
      // The contact dialog is built once here and reused. show_social_dialog only re-attaches its
      // click listeners and shows it again.
      dialog_contact = new Dialog(this);//Social
      dialog_contact.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog_contact.setContentView(R.layout.social_dialog);
      dialog_contact.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      menu=(ImageView) findViewById(R.id.menu);
      club_ln = (LinearLayout) findViewById(R.id.club_ln);
      post_ln = (LinearLayout) findViewById(R.id.post_ln);
      web_ln = (LinearLayout) findViewById(R.id.web_ln);
      stock_ln = (LinearLayout) findViewById(R.id.stock_ln);
      club_rlt = (RelativeLayout) findViewById(R.id.club_rlt) ;
      post_rlt = (RelativeLayout) findViewById(R.id.post_rlt) ;
      web_rlt = (RelativeLayout) findViewById(R.id.web_rlt) ;
      stock_rlt = (RelativeLayout) findViewById(R.id.stock_rlt) ;
      club_img = (ImageView) findViewById(R.id.club_img) ;
      post_img = (ImageView) findViewById(R.id.post_img) ;
      web_img = (ImageView) findViewById(R.id.web_img) ;
      stock_img = (ImageView) findViewById(R.id.stock_img) ;
      mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      navigationView = (NavigationView) findViewById(R.id.nav_view);
      // The drawer items live in the navigation view's first header view, so they are looked up
      // there and not through the activity's findViewById.
      headerLayout = navigationView.getHeaderView(0);
      mypost=(LinearLayout)headerLayout.findViewById(R.id.mypost);
      fav=(LinearLayout)headerLayout.findViewById(R.id.fav);
      myStock=(LinearLayout)headerLayout.findViewById(R.id.myStock);
      exit=(LinearLayout)headerLayout.findViewById(R.id.logout);
      fly=(LinearLayout)headerLayout.findViewById(R.id.fly);
      delete=(TextView)headerLayout.findViewById(R.id.delete);
      vote=(LinearLayout)headerLayout.findViewById(R.id.vote);
      contactus=(LinearLayout)headerLayout.findViewById(R.id.contactus);
      tell=(TextView)headerLayout.findViewById(R.id.tell);
 }

    /**
     * Restores the tab from the last session. A missing ACTIVE_TAB defaults to 3, so a first
     * launch, or one after LogOutBTN, opens on news. A stored value outside 0 to 3 applies nothing
     * and leaves activeTab at 0.
     */
    private void viewBottom() {
        if (shared.getInt("ACTIVE_TAB", 3)==0){
            set_active_nav_item(0);
            mPager.setCurrentItem(0);
            MainActivity.editor.putInt("ACTIVE_TAB", 0);
            MainActivity.editor.apply();
            activeTab=0;
        }
        else if (shared.getInt("ACTIVE_TAB", 3)==1){
            set_active_nav_item(1);
            mPager.setCurrentItem(1);
            MainActivity.editor.putInt("ACTIVE_TAB", 1);
            MainActivity.editor.apply();
            activeTab=1;
        }
        else if (shared.getInt("ACTIVE_TAB", 3)==2) {
            set_active_nav_item(2);
            mPager.setCurrentItem(2);
            MainActivity.editor.putInt("ACTIVE_TAB", 2);
            MainActivity.editor.apply();
            activeTab=2;
        }
        else if (shared.getInt("ACTIVE_TAB", 3)==3) {
            set_active_nav_item(3);
            mPager.setCurrentItem(3);
            MainActivity.editor.putInt("ACTIVE_TAB", 3);
            MainActivity.editor.apply();
            activeTab=3;
        }
    }

    /**
     * Closes any open search, then opens the store's details page for the app through an
     * ACTION_EDIT intent limited to the store package. Nothing happens beyond Check_msg's toast
     * when that package is absent.
     */
    private void show_vote() {
        Hidesearch();
        if(Check_msg("com.farsitel.bazaar")==true) {
            Intent i = new Intent(Intent.ACTION_EDIT);
            i.setData(Uri.parse("bazaar://details?id=com.nordavik.amozeshi.pingpong"));
            i.setPackage("com.farsitel.bazaar");
            startActivity(i);
        }

    }

    /**
     * Opens the text search for tabs 1 to 4. It hides the bottom bar and, for news and posts,
     * resets the source list and fetches it again. Typing before the fetch completes filters an
     * empty list. The stock and learn tabs fetch nothing and filter their static lists.
     */
    private void showSearch() {
        searchable = true;
        title.setText("جستجو");
        searchLayout.setVisibility(View.VISIBLE);
        searchTEXT.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ffff));
        nav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ggg));
        nav.setVisibility(View.GONE);
        if (activeTab == 3) {
            newsList = new ArrayList<>();
            getnews();
        }
        else if (activeTab == 2) {
            // On the posts tab, sub-page 3 searches the analysis list. Every other sub-page goes
            // through getPost, which itself only fetches for sub-pages 1, 2 and 4.
            if (GL.PostActiveFragment == 3) {
                analiz = new ArrayList<>();
                getAnaliz();
            } else {
                posts = new ArrayList<>();
                getPost();
            }

        }
    }

    /**
     * Closes either search overlay, brings the bottom bar back and restores the tab title. On tab
     * 0 it also empties the club and competition lists and leaves an empty clubAdapter on the club
     * results view, so the next search starts blank.
     */
    private void Hidesearch() {
        searchable = false;
        if (activeTab == 4||activeTab == 3||activeTab==2||activeTab == 1) {
            searchLayout.setVisibility(View.GONE);
        }
        else if (activeTab == 0) {
            searchLayoutClub.setVisibility(View.GONE);
                clubsINDEX=new ArrayList<>();
                competitionINDEX=new ArrayList<>();
                clubs=new ArrayList<>();
                competition=new ArrayList<>();
            competitionAdapter = new CompetitionAdapter(competitionINDEX, this);
            recyclerViewClubANDComp.setAdapter(competitionAdapter);
            competitionAdapter.notifyDataSetChanged();
            clubAdapter = new clubAdapter(clubsINDEX, this);
            recyclerViewClubANDComp.setAdapter(clubAdapter);
            clubAdapter.notifyDataSetChanged();
        }
        nav.setVisibility(View.VISIBLE);
        nav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fff));
        setTopTitle(activeTab);
    }

    /**
     * Walks every LearnItem and each of its sub-items and copies those whose subject contains text
     * into searches. The match is a case-sensitive substring test, so "oo" matches "Football".
     */
    private void SetDataLearn(String text) {
        for (int i = 0; i < learnItems.size(); i++)
            for (int j = 0; j < learnItems.get(i).getSub().size(); j++) {
                if (learnItems.get(i).getSub().get(j).getSubject().contains(text))
                    searches.add(new SubItem(learnItems.get(i).getSub().get(j).getSubject(), learnItems.get(i).getSub().get(j).getIcon(), learnItems.get(i).getSub().get(j).getId()));
            }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh result list and adapter on each change. SetDataLearn then fills the list and
     * notifies the adapter. Empty text binds an empty adapter.
     */
    private void LearnSearch() {
        if (searchTEXT.length() > 0) {
            searches = new ArrayList<>();
            searchAdapter = new favAdapter(searches, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(searchAdapter);
            SetDataLearn(searchTEXT.getText().toString());
        } else {
            searches = new ArrayList<>();
            searchAdapter = new favAdapter(searches, this);
            recyclerView.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filters newsList by a substring match on title or body. The result goes to newsSearchAdapter
     * on sub-page 1 and to OutNewsSearchAdapter on sub-page 2. Empty text binds an empty list of
     * the same kind, and other sub-page values change nothing.
     */
    private void NewsSearch() {
        if (searchTEXT.length() > 0) {
            if (GL.NewsActiveFragment == 1) {
                newsListINDEX = new ArrayList<>();
                for (int i = 0; i < newsList.size(); i++) {
                    if (newsList.get(i).getTitle().contains(searchTEXT.getText().toString()) || newsList.get(i).getText().contains(searchTEXT.getText().toString())) {
                        newsListINDEX.add(newsList.get(i));
                    }
                }
                newsAdapter = new newsSearchAdapter(newsListINDEX, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();

            } else if (GL.NewsActiveFragment == 2) {
                newsListINDEX = new ArrayList<>();
                for (int i = 0; i < newsList.size(); i++) {
                    if (newsList.get(i).getTitle().contains(searchTEXT.getText().toString()) || newsList.get(i).getText().contains(searchTEXT.getText().toString())) {
                        newsListINDEX.add(newsList.get(i));
                    }
                }
                outNewsAdapter = new OutNewsSearchAdapter(newsListINDEX, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(outNewsAdapter);
                outNewsAdapter.notifyDataSetChanged();
            }
        } else {
            if (GL.NewsActiveFragment == 1) {
                newsListINDEX = new ArrayList<>();
                newsAdapter = new newsSearchAdapter(newsListINDEX, this);
                recyclerView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();

            } else if (GL.NewsActiveFragment == 2) {
                newsListINDEX = new ArrayList<>();
                outNewsAdapter = new OutNewsSearchAdapter(newsListINDEX, this);
                recyclerView.setAdapter(outNewsAdapter);
                outNewsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the stock items whose name contains the typed text, case-sensitively, and shows them
     * in a new stockAdapter. Empty text shows an empty list.
     */
    private void StockSearch() {
        if (searchTEXT.length() > 0) {
            stockINDEX = new ArrayList<>();
                for (int i = 0; i < stock.size(); i++) {
                    if (stock.get(i).getName().contains(searchTEXT.getText().toString())) {
                        stockINDEX.add(stock.get(i));
                    }
                }
            stockAdapter = new stockAdapter(stockINDEX, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(stockAdapter);
            stockAdapter.notifyDataSetChanged();

        } else {
                stockINDEX = new ArrayList<>();
                stockAdapter = new stockAdapter(stockINDEX, this);
                recyclerView.setAdapter(stockAdapter);
                stockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches post text or creator by substring. The adapter follows the posts sub-page: 3
     * analizAdapter over analiz, 2 postAdapter over posts, and 1 or 4 CompetitionVideoAdapter over
     * posts.
     */
    private void PostSearch() {
        if (searchTEXT.length() > 0) {
            if (GL.PostActiveFragment == 3) {
                analizINDEX = new ArrayList<>();
                for (int i = 0; i < analiz.size(); i++) {
                    if (analiz.get(i).getText().contains(searchTEXT.getText().toString()) || analiz.get(i).getCreator().contains(searchTEXT.getText().toString())) {
                        analizINDEX.add(analiz.get(i));
                    }
                }
                analizAdapter = new analizAdapter(analizINDEX, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(analizAdapter);
                analizAdapter.notifyDataSetChanged();

            } else if (GL.PostActiveFragment == 2) {
                postsINDEX = new ArrayList<>();
                for (int i = 0; i < posts.size(); i++) {
                    if (posts.get(i).getText().contains(searchTEXT.getText().toString()) || posts.get(i).getCreator().contains(searchTEXT.getText().toString())) {
                        postsINDEX.add(posts.get(i));
                    }
                }
                postAdapter = new postAdapter(postsINDEX, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(postAdapter);
                postAdapter.notifyDataSetChanged();
            }
            else if (GL.PostActiveFragment == 1 || GL.PostActiveFragment == 4) {

                postsINDEX = new ArrayList<>();
                for (int i = 0; i < posts.size(); i++) {
                    if (posts.get(i).getText().contains(searchTEXT.getText().toString()) || posts.get(i).getCreator().contains(searchTEXT.getText().toString())) {

                        postsINDEX.add(posts.get(i));
                    }
                }
                // Sub-page 4 passes 1 to the adapter and sub-page 1 passes 0, matching the request
                // getPost chose for those sub-pages.
                competitionVideoAdapter = new CompetitionVideoAdapter(postsINDEX, this, GL.PostActiveFragment == 4 ? 1 : 0);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(competitionVideoAdapter);
                competitionVideoAdapter.notifyDataSetChanged();
            }
        } else {
            if (GL.PostActiveFragment == 3) {
                analizINDEX = new ArrayList<>();
                analizAdapter = new analizAdapter(analizINDEX, this);
                recyclerView.setAdapter(analizAdapter);
                analizAdapter.notifyDataSetChanged();
            } else if (GL.PostActiveFragment == 2) {
                postsINDEX = new ArrayList<>();
                postAdapter = new postAdapter(postsINDEX, this);
                recyclerView.setAdapter(postAdapter);
                postAdapter.notifyDataSetChanged();
            }
            else if (GL.PostActiveFragment == 1 || GL.PostActiveFragment == 4) {
                postsINDEX = new ArrayList<>();
                competitionVideoAdapter = new CompetitionVideoAdapter(postsINDEX, this, GL.PostActiveFragment == 4 ? 1 : 0);
                recyclerView.setAdapter(competitionVideoAdapter);
                competitionVideoAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Result adapter for the video sub-pages. PostSearch replaces it on every change.
     */
    private CompetitionVideoAdapter competitionVideoAdapter;

    /**
     * Opens the club-tab filter overlay and hides the bottom bar. It then resets and fetches the
     * list for the current sub-page: clubs, coaches or competitions. The filter itself runs later,
     * on city selection.
     */
    private void ShowclubSearch() {
        searchable = true;
        title.setText("جستجو");
        searchLayoutClub.setVisibility(View.VISIBLE);
        clubSearchContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ffff));
            nav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ggg));
            nav.setVisibility(View.GONE);
        if (activeTab == 0) {
            if (GL.ClubActiveFragment==1) {
                clubs = new ArrayList<>();
                getClub();
            }
            else if (GL.ClubActiveFragment==2){
                coaches=new ArrayList<>();
                getCoach();
            }
            else if (GL.ClubActiveFragment==3){
                competition=new ArrayList<>();
                getCompetition();

            }
        }

    }

    /**
     * Rebuilds clubsINDEX from clubs using the spinners. With city position 0 a club only needs
     * its province to contain the chosen province name. Any other position also needs the city to
     * contain the chosen city name. Both tests are substring tests, so a chosen name that is part
     * of a longer stored name also matches.
     */
    private void ClubSearch() {
            clubsINDEX=new ArrayList<>();
            for (int i = 0; i < clubs.size(); i++) {
                if (citySpinner.getSelectedItemPosition()!=0){
                    if (clubs.get(i).getCity().contains(citySpinner.getSelectedItem().toString())&&clubs.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString()))
                    {
                        clubsINDEX.add(clubs.get(i));
                    }}
                else if(citySpinner.getSelectedItemPosition()==0){
                    if (clubs.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString())) {
                        clubsINDEX.add(clubs.get(i));
                    }}
            }
        clubAdapter = new clubAdapter(clubsINDEX, this);
        recyclerViewClubANDComp.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewClubANDComp.setAdapter(clubAdapter);
        clubAdapter.notifyDataSetChanged();
    }
    /**
     * Same province and city filter as ClubSearch, over coaches, shown with a new coachAdapter.
     */
    private void CoachSearch() {
        coachesINDEX=new ArrayList<>();
        for (int i = 0; i < coaches.size(); i++) {
            if(this.citySpinner.getSelectedItemPosition()!=0) {
                if (coaches.get(i).getCity().contains(this.citySpinner.getSelectedItem().toString())&&coaches.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString())) {
                    coachesINDEX.add(coaches.get(i));
                }
            }
            else if(citySpinner.getSelectedItemPosition()==0){
                if (coaches.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString())) {
                    coachesINDEX.add(coaches.get(i));
                }}
        }
        coachAdapter = new coachAdapter(coachesINDEX, this);
        recyclerViewClubANDComp.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewClubANDComp.setAdapter(coachAdapter);
        coachAdapter.notifyDataSetChanged();
    }
    /**
     * Same province and city filter as ClubSearch, over competition, shown with a new
     * CompetitionAdapter.
     */
    private void competitionSearch() {
        competitionINDEX=new ArrayList<>();
        for (int i = 0; i < competition.size(); i++) {
            if(this.citySpinner.getSelectedItemPosition()!=0) {
                if (competition.get(i).getCity().contains(this.citySpinner.getSelectedItem().toString())&&competition.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString())) {
                    competitionINDEX.add(competition.get(i));
                }
            }
            else if(citySpinner.getSelectedItemPosition()==0){
                if (competition.get(i).getOstan().contains(ostanSpinner.getSelectedItem().toString())) {
                    competitionINDEX.add(competition.get(i));
                }}
        }
        competitionAdapter = new CompetitionAdapter(competitionINDEX, this);
        recyclerViewClubANDComp.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewClubANDComp.setAdapter(competitionAdapter);
        competitionAdapter.notifyDataSetChanged();
    }

/**
 * Fetches the club list with the stored token as the "javaz" header. The listener passed to
 * GL.checkInternet calls getClub again. The reply's message picks the path: "logout",
 * "younumberkeyblock", "resetjavaz" (retry code 9), "error", or else success, which replaces
 * clubs.
 */
private void getClub() {
    if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
        @Override
        public void onRetClick() {
            getClub();
        }
    })) {
        ApiService api = ApiProvider.provide();
        ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
        // The same PostChanelRequest("", false) body is used for the club, coach, post, news and
        // competition requests in this activity.
        api.getClub(new PostChanelRequest("", false), new HashMap<String, String>() {{
            put("javaz", GL.shared.getString("javaz", ""));
        }}).enqueue(new Callback<ClubResponse>() {
            @Override
            public void onResponse(Call<ClubResponse> call, Response<ClubResponse> response) {
                Log.e("RES", " : " + String.valueOf(response.body()));
                ClubResponse pp = response.body();
                if (pp.getMsg().equals("logout")) {
                    GL.logout(MainActivity.this);
                } else if (pp.getMsg().equals("younumberkeyblock")) {
                    GL.show_block_dialog(MainActivity.this);
                } else if (pp.getMsg().equals("resetjavaz")) {
                    resetJavaz(9,"");
                }
                else if (pp.getMsg().equals("error")) {
                      Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                }else {
                    clubs = pp.getClubs();
                 }
                // Runs for every reply, not only success. Resetting the province spinner's adapter
                // starts the province, city and filter chain that shows the results.
                setSpinner();
                ApiProvider.HideWhite();
            }

            @Override
            public void onFailure(Call<ClubResponse> call, Throwable t) {
                Log.i("ERROR", "Error: " + t.getMessage());
                ApiProvider.HideWhite();

            }
        });
    }
}

    /**
     * Requests a new token using the stored "key1" and "numberkey" values. It stores the token as
     * "javaz" and then re-issues the request named by function: 1 coaches, 2 END_START with
     * status, 3 posts, 5 news, 6 competitions, 7 getPrice, 8 checkPrice, 9 clubs, 10 analysis. Any
     * other code only stores the token. A "logout" reply logs out instead.
     */
    private void resetJavaz(final int function, final String status) {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(function, status);
            }
        })) {
            ApiService api = ApiProvider.provide();
            api.getJavaz(new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    JavazResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    }
                    else
                         {
                        MainActivity.editor.putString("javaz", pp.getJavaz());
                        MainActivity.editor.apply();
                             // retry the request that triggered the token refresh
                             if(function==1)
                             {
                                 getCoach();
                             }
                             else if (function==2) {
                                 END_START(status);
                             }
                             else if(function==3)
                             {
                                 getPost();
                             }
                             else if(function==5)
                             {
                                 getnews();
                             }
                             else if(function==6)
                             {
                                 getCompetition();
                             }
                             else if(function==7)
                             {
                                 getPrice();
                             }
                             else if(function==8)
                             {
                                 checkPrice();
                             }
                             else if(function==9)
                             {
                                 getClub();
                             }
                             else if(function==10)
                             {
                                 getAnaliz();
                             }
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
     * Clears the login keys, token, prices and add flags. It turns ads back on with TABLIGHAT true
     * and sets ACTIVE_TAB to 3, so the next session opens on news. Then it opens the login screen
     * and finishes.
     */
    public void LogOutBTN(){
        editor.putInt("ACTIVE_TAB", 3);
        editor.putString("key1","");
        editor.putString("key2","");
        editor.putString("numberkey","");
        editor.putString("javaz","");
        editor.putBoolean("PRICE_OK",false);
        editor.putString("CLUB_PRICE","");
        editor.putString("CPMPETITION_PRICE","");
        editor.putString("COUCH_PRICE","");
        editor.putBoolean("ALOW_ADD_COUCH",false);
        editor.putBoolean("ALOW_ADD_COMP",false);
        editor.putBoolean("ALOW_ADD_CLUB",false);
        editor.putBoolean("TABLIGHAT",true);
        editor.apply();
        startActivity(new Intent(MainActivity.this, loginActivity.class));
        finish();
    }
    /**
     * Fetches the coach list the same way getClub fetches clubs, with retry code 1. On success it
     * replaces coaches.
     */
    private void getCoach() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getCoach();
            }
        })) {
            ApiService api = ApiProvider.provide();
            ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
            api.getMorabi(new PostChanelRequest("", false), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<MorabiResponse>() {
                @Override
                public void onResponse(Call<MorabiResponse> call, Response<MorabiResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    MorabiResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(1,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        coaches = pp.getMorabi();
                    }
                    setSpinner();
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<MorabiResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Sends the "payads" status request with the given status. It only acts on error messages and
     * keeps status so a token refresh can re-send the same value through retry code 2.
     */
    private void END_START(final String status) {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                END_START(status);
            }
        })) {
            ApiService api = ApiProvider.provide();
            ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
            api.statusPay(new StatusPayRequest("payads", status), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<StatusPayResponse>() {
                @Override
                public void onResponse(Call<StatusPayResponse> call, Response<StatusPayResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    StatusPayResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(2,status);
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<StatusPayResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }
    /**
     * Fetches posts for the current posts sub-page: 2 uses the channel request, 4 the slow-video
     * request and 1 the competition-video request. Both branches use retry code 3 and append to
     * posts, which showSearch emptied beforehand. Other sub-page values send nothing.
     */
    private void getPost() {
        if (GL.PostActiveFragment == 2) {
            if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
                @Override
                public void onRetClick() {
                    getPost();
                }
            })) {
                ApiService api = ApiProvider.provide();
                ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
                api.getPostChanel(new PostChanelRequest("", false), new HashMap<String, String>() {{
                    put("javaz", GL.shared.getString("javaz", ""));
                }}).enqueue(new Callback<PostChanelResponse>() {
                    @Override
                    public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response) {
                        Log.e("RES", " : " + String.valueOf(response.body()));
                        PostChanelResponse pp = response.body();
                        if (pp.getMsg().equals("logout")) {
                            GL.logout(MainActivity.this);
                        } else if (pp.getMsg().equals("younumberkeyblock")) {
                            GL.show_block_dialog(MainActivity.this);
                        } else if (pp.getMsg().equals("resetjavaz")) {
                            resetJavaz(3,"");
                        }
                        else if (pp.getMsg().equals("error")) {
                            Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                        }else {
                            // Turns each post's "y-m-d" date into a Persian date string. It keeps
                            // only posts whose file field is not empty.
                            List<PostItem> ll = pp.getPost();
                            for (int i = 0; i < ll.size(); i++) {
                                persianCalendar cal = new persianCalendar();
                                // Assumes a "year-month-day" string of three numbers. The
                                // deprecated Date constructor takes the year minus 1900 and a
                                // zero-based month, so "2019-03-21" becomes Date(119, 2, 21).
                                String[] parts = ll.get(i).getDate().split("-");
                                int year = Integer.parseInt(parts[0]);
                                int month = Integer.parseInt(parts[1]);
                                int day = Integer.parseInt(parts[2]);
                                Date date = new Date(year - 1900, month - 1, day);
                                year = cal.getPersianYear(date);
                                month = cal.getPersianMonth(date);
                                day = cal.getPersianDayOfMonth(date);
                                // The date is written back unpadded as "year/month/day". For
                                // example, month 3 and day 5 give ".../3/5".
                                ll.get(i).setDate(year + "/" + month + "/" + day);
                                if(!ll.get(i).getFile().equals(""))
                                {
                                    posts.add(ll.get(i));
                                }
                            }
                        }
                        setSpinner();
                        ApiProvider.HideWhite();
                    }

                    @Override
                    public void onFailure(Call<PostChanelResponse> call, Throwable t) {
                        Log.i("ERROR", "Error: " + t.getMessage());
                        ApiProvider.HideWhite();
                    }
                });
            }
        }
        else if (GL.PostActiveFragment == 1 || GL.PostActiveFragment == 4) {
            if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
                @Override
                public void onRetClick() {
                    getPost();
                }
            })) {
                ApiService api = ApiProvider.provide();
                ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
                // The header map is built once and passed to whichever request the sub-page picks:
                // getSlowVideo for 4, getVedioMosabeghat otherwise.
                HashMap<String, String> headers = new HashMap<String, String>() {{
                    put("javaz", GL.shared.getString("javaz", ""));
                }};
                (GL.PostActiveFragment == 4 ? api.getSlowVideo(new PostChanelRequest("", false), headers) : api.getVedioMosabeghat(new PostChanelRequest("", false), headers)).enqueue(new Callback<PostChanelResponse>() {
                    @Override
                    public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response) {
                        Log.e("RES", " : " + String.valueOf(response.body()));
                        PostChanelResponse pp = response.body();
                        if (pp.getMsg().equals("logout")) {
                            GL.logout(MainActivity.this);
                        } else if (pp.getMsg().equals("younumberkeyblock")) {
                            GL.show_block_dialog(MainActivity.this);
                        } else if (pp.getMsg().equals("resetjavaz")) {
                            resetJavaz(3,"");
                        }
                        else if (pp.getMsg().equals("error")) {
                            Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                        }else {
                            List<PostItem> ll = pp.getPost();
                            for (int i = 0; i < ll.size(); i++) {
                                persianCalendar cal = new persianCalendar();
                                String[] parts = ll.get(i).getDate().split("-");
                                int year = Integer.parseInt(parts[0]);
                                int month = Integer.parseInt(parts[1]);
                                int day = Integer.parseInt(parts[2]);
                                Date date = new Date(year - 1900, month - 1, day);
                                year = cal.getPersianYear(date);
                                month = cal.getPersianMonth(date);
                                day = cal.getPersianDayOfMonth(date);
                                ll.get(i).setDate(year + "/" + month + "/" + day);
                                if(!ll.get(i).getFile().equals(""))
                                {
                                    posts.add(ll.get(i));
                                }
                            }
                        }
                        setSpinner();
                        ApiProvider.HideWhite();
                    }

                    @Override
                    public void onFailure(Call<PostChanelResponse> call, Throwable t) {
                        Log.i("ERROR", "Error: " + t.getMessage());
                        ApiProvider.HideWhite();
                    }
                });
            }
        }

    }

    /**
     * Fetches analysis posts with retry code 10. It converts dates and drops file-less items
     * exactly as getPost does, and appends the rest to analiz.
     */
    private void getAnaliz() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getAnaliz();
            }
        })) {
            ApiService api = ApiProvider.provide();
            ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
            api.analiz(new PostAnalizRequest(""), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<PostChanelResponse>() {
                @Override
                public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    PostChanelResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(10,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        List<PostItem> ll = pp.getPost();
                        for (int i = 0; i < ll.size(); i++) {
                            persianCalendar cal = new persianCalendar();
                            String[] parts = ll.get(i).getDate().split("-");
                            int year = Integer.parseInt(parts[0]);
                            int month = Integer.parseInt(parts[1]);
                            int day = Integer.parseInt(parts[2]);
                            Date date = new Date(year - 1900, month - 1, day);
                            year = cal.getPersianYear(date);
                            month = cal.getPersianMonth(date);
                            day = cal.getPersianDayOfMonth(date);
                            ll.get(i).setDate(year + "/" + month + "/" + day);
                            if(!ll.get(i).getFile().equals(""))
                            {
                                analiz.add(ll.get(i));
                            }
                        }
                    }
                    setSpinner();
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<PostChanelResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }
    /**
     * Fetches domestic news, or foreign news on sub-page 2, with retry code 5. Success replaces
     * newsList wholesale. This reply path does not touch the spinners.
     */
    private void getnews() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getnews();
            }
        })) {
            ApiService api = ApiProvider.provide();
            ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
            HashMap<String, String> headers = new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }};
            (GL.NewsActiveFragment == 2 ? api.getOutNews(new PostChanelRequest("", false), headers) : api.getNews(new PostChanelRequest("", false), headers)).enqueue(new Callback<NewsResponse>() {
                @Override
                public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    NewsResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(5,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        newsList = pp.getNews();
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<NewsResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }
    /**
     * Fetches competitions with retry code 6. Success replaces competition, and the spinner reset
     * then starts the filter chain.
     */
    private void getCompetition() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getCompetition();
            }
        })) {
            ApiService api = ApiProvider.provide();
            ApiProvider.ShowWhite(MainActivity.this, "درحال دریافت اطلاعات ...");
            api.getMosabeghat(new PostChanelRequest("", false), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<MosabeghatResponse>() {
                @Override
                public void onResponse(Call<MosabeghatResponse> call, Response<MosabeghatResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    MosabeghatResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(6,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        competition = pp.getMosabeghat();
                    }
                    setSpinner();
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<MosabeghatResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Installs a new adapter of the province names on the province spinner. The fetch callbacks
     * call this to start the province, city and filter chain.
     */
    private void setSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, ostan);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ostanSpinner.setAdapter(adapter);
    }
    /**
     * Maps a province index to its city string: index i returns city(i+1), for example 0 to city1
     * and 29 to city30. Anything outside 0 to 29 returns "", which setCitySpinner turns into one
     * empty entry.
     */
    private String SetCityString(int selectedOstan) {
        switch (selectedOstan){
            case 0:return city1;
            case 1:return city2;
            case 2:return city3;
            case 3:return city4;
            case 4:return city5;
            case 5:return city6;
            case 6:return city7;
            case 7:return city8;
            case 8:return city9;
            case 9:return city10;
            case 10:return city11;
            case 11:return city12;
            case 12:return city13;
            case 13:return city14;
            case 14:return city15;
            case 15:return city16;
            case 16:return city17;
            case 17:return city18;
            case 18:return city19;
            case 19:return city20;
            case 20:return city21;
            case 21:return city22;
            case 22:return city23;
            case 23:return city24;
            case 24:return city25;
            case 25:return city26;
            case 26:return city27;
            case 27:return city28;
            case 28:return city29;
            case 29:return city30;
        }
      return"";
    }
    private void setCitySpinner(String cities) {
        // Splitting "a ,b ,c" on commas gives "a ", "b " and "c", and trimming gives "a", "b" and
        // "c". An entry written without a space, such as "x,y", splits the same way.
        cityList=cities.split(",");
        for (int i=0;i<cityList.length;i++){
            cityList[i] = cityList[i].trim();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);
    }
    /**
     * Supplies the four pages. Its positions 0 to 3 must stay in step with activeTab, the bar
     * items and the ACTIVE_TAB values.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may call this again after it has released a page, so each
            // call builds a new fragment.
            if (position == 0) {
                return new ClubFragment();
            } else if (position == 1){
                return new StockFragment();
            }
            else if (position == 2){
                return new PostFragment();
            }
            else if (position == 3){
                return new NewsFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    // Returns whether the given package is installed; shows a toast otherwise
    public boolean Check_msg(String msg) {
        // getApplicationInfo throws NameNotFoundException when the package is not installed. That
        // exception is the only path that returns false.
        try {
            getPackageManager().getApplicationInfo(msg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast toast = Toast.makeText(this, "ابتدا کافه بازار را بر روی دستگاه خود نصب نمایید.", Toast.LENGTH_LONG);
            toast.show();
            return false;}
    }
    private IabHelper mHelper = null;
    /**
     * Disposes mHelper when it is set and clears the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Fetches prices on launch with retry code 7. On success it stores PRICE_OK and the four
     * prices as strings. The ad price goes under SKU_ADVERT, the key every ad-removal path reads.
     * No loading overlay is shown for this request.
     */
    private void getPrice() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                getPrice();
            }
        })) {
            ApiService api = ApiProvider.provide();
            api.getPrice(new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<GetPriceResponse>() {
                @Override
                public void onResponse(Call<GetPriceResponse> call, Response<GetPriceResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    GetPriceResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(7,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        // A local editor that shadows the static one. Every price key and the
                        // message flag are written through it and applied together.
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putBoolean("PRICE_OK",true);
                        editor.putString("CLUB_PRICE",pp.getPricebashgah()+"");
                        editor.putString("CPMPETITION_PRICE",pp.getPricemosabeghat()+"");
                        editor.putString("COUCH_PRICE",pp.getPricemorabi()+"");
                        editor.putString("SKU_ADVERT",pp.getPriceads()+"");
                        // Shows the server's message at most once per message id. The key is "MSG"
                        // plus the id, for example "MSG7", and it defaults to true until the
                        // message has been shown.
                        if (shared.getBoolean("MSG"+pp.getId(), true)) {
                            show_msg_dialog(pp.getText(),pp.getSubject(),pp.getIcon());
                            editor.putBoolean("MSG"+pp.getId(), false);
                        }
                        editor.apply();
                    }
                }

                @Override
                public void onFailure(Call<GetPriceResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Fetches prices on demand with retry code 8, stores them, then takes the ad-removal decision
     * at once. A price of "0" removes ads and restarts this activity. Otherwise it opens
     * PayActivity when the store package is installed.
     */
    private void checkPrice() {
        if (GL.checkInternet(MainActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                checkPrice();
            }
        })) {
            ApiService api = ApiProvider.provide();
            api.getPrice(new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<GetPriceResponse>() {
                @Override
                public void onResponse(Call<GetPriceResponse> call, Response<GetPriceResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    GetPriceResponse pp = response.body();
                    if (pp.getMsg().equals("logout")) {
                        GL.logout(MainActivity.this);
                    } else if (pp.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(MainActivity.this);
                    } else if (pp.getMsg().equals("resetjavaz")) {
                        resetJavaz(8,"");
                    }
                    else if (pp.getMsg().equals("error")) {
                        Toast.makeText(MainActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    }else {
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putBoolean("PRICE_OK",true);
                        editor.putString("CLUB_PRICE",pp.getPricebashgah()+"");
                        editor.putString("CPMPETITION_PRICE",pp.getPricemosabeghat()+"");
                        editor.putString("COUCH_PRICE",pp.getPricemorabi()+"");
                        editor.putString("SKU_ADVERT",pp.getPriceads()+"");
                        // apply() updates the in-memory preferences at once, so the SKU_ADVERT
                        // read below already sees the price just stored.
                        editor.apply();
                        if (shared.getString("SKU_ADVERT","50000").equals("0"))
                        {
                            MainActivity.editor.putBoolean("TABLIGHAT",false);
                            Toast.makeText(MainActivity.this, "تبلیغات حذف شد", Toast.LENGTH_SHORT).show();
                            MainActivity.editor.apply();
                            MainActivity.getInstance().finish();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(Check_msg("com.farsitel.bazaar")==true) {
                            Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                            startActivity(intent);
                        }

                    }
                }

                @Override
                public void onFailure(Call<GetPriceResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Attaches the email, website and social-link actions to the reused contact dialog, then shows
     * it. Each action hands a fixed address to an outside app through an intent.
     */
    private void show_social_dialog() {
        LinearLayout insta = (LinearLayout) dialog_contact.findViewById(R.id.insta);
        LinearLayout teleg= (LinearLayout) dialog_contact.findViewById(R.id.telegram);
        LinearLayout email=(LinearLayout) dialog_contact.findViewById(R.id.email);
        TextView site=(TextView) dialog_contact.findViewById(R.id.site);
       email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Email=new Intent(Intent.ACTION_SENDTO);
                Email.setType("text/plain");
                Email.setData(Uri.parse("mailto:contact@footballsite.example"));
                startActivity(Email);
            }
        });
       site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.footballsite.example"));
                startActivity(browserIntent);
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_page/"));
                startActivity(browserIntent);
            }
        });
        teleg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_page"));
                startActivity(browserIntent);
            }
        });
        dialog_contact.show();
    }

    /**
     * Returns the instance stored by the latest onCreate.
     */
    public static MainActivity getInstance(){
        return   MainActivity_closer;
    }
    /**
     * Offers ad removal on about 30% of launches that still show ads, when an ad price has been
     * stored. nextInt(100) + 1 gives 1 to 100 and n <= 30 passes 30 of those values. The "no"
     * default marks a missing price.
     */
    private void show_Advertising_remove_dialog() {
        Random rand = new Random();
        int n = rand.nextInt(100) + 1;
        if (n <= 30&&!shared.getString("SKU_ADVERT","no").equals("no")) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.advertising_remove_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView price = (TextView) dialog.findViewById(R.id.price);
            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            TextView ok = (TextView) dialog.findViewById(R.id.ok);
            // The price is shown with a currency suffix only once PRICE_OK confirms it came from
            // the server. Otherwise the label is hidden.
            if (shared.getBoolean("PRICE_OK", false))
            {
                price.setText(shared.getString("SKU_ADVERT","no")+" ریال ");
            }
            else
            {
                price.setVisibility(View.GONE);
            }
            // Same decision as the drawer item: free removal with a restart, PayActivity, or
            // checkPrice when no price is stored yet. The dialog is dismissed in every case.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shared.getBoolean("PRICE_OK",false))
                    {
                    if (shared.getString("SKU_ADVERT","50000").equals("0"))
                    {
                        MainActivity.editor.putBoolean("TABLIGHAT",false);
                        Toast.makeText(MainActivity.this, "تبلیغات حذف شد", Toast.LENGTH_SHORT).show();
                        MainActivity.editor.apply();
                        MainActivity.getInstance().finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                     else
                    if(Check_msg("com.farsitel.bazaar")==true) {
                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        startActivity(intent);
                    }
                    }
                    else
                    {
                        checkPrice();
                    }
                    dialog.dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Shows the image at URL s in a zoomable full-width dialog. Glide shows the placeholder until
     * the load completes.
     */
    private void show_image(String s) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.motivation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView back = (ImageView) dialog.findViewById(R.id.back);
        ZoomageView img = (ZoomageView) dialog.findViewById(R.id.img);
        Glide.with(this).load(s).apply(RequestOptions.placeholderOf(R.mipmap.noimage)).into(img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Shows a server message with its subject and icon. The icon skips both Glide caches, so each
     * showing loads it from its URL again.
     */
    private void show_msg_dialog(String s,String sub,String icon) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView back = (ImageView) dialog.findViewById(R.id.back);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        TextView subtext = (TextView) dialog.findViewById(R.id.title);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(s);
        subtext.setText(sub);
        Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
