/*
 * Robolectric tests, run in the fa locale, for the stock ads. They cover the MainActivity tab
 * filtered by province and city spinners, an ad's page in stockActivity, the toolbar search over
 * the ads the tab loaded, the favourites in FavActivity, and the view counts sent on refresh. The
 * test server holds three ads, and which of them a list shows depends on the spinners. Tests
 * therefore wait for the exact expected names before touching rows. The helpers at the end open
 * the tab, find its fragment view, read row titles and check the mark icon by its resource id.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.nordavik.amozeshi.footbal.Fragments.StockFavFragment;
import com.nordavik.amozeshi.footbal.Fragments.StockFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 7, the stock market: the stock tab, an ad's page, the search on tab 1 and the stock favourites. */
@Config(qualifiers = "fa") // the app's language
public class StockJobsTest extends AppHost {
    static final String BUYER = "09121111111", SELLER = "09120000001"; // SELLER posted the three ads of content.json
    /**
     * Ad titles as the rows show them; names() compares them in list order.
     */
    static final String SHOES = "کفش استوک سایز ۴۲", BALL = "توپ فوتبال سایز ۵", GLOVES = "دستکش دروازه‌بانی";

    @Test
    public void stockTabFiltersAdsByProvinceAndCityKeptInPrefs() throws Exception {
        signIn(BUYER);
        View tab = stockTab(openStockTab());
        waitFor(() -> names(tab).equals(List.of(GLOVES))); // تهران is chosen first
        ((Spinner) tab.findViewById(R.id.ostan)).setSelection(0); // آذربایجان شرقی
        // The province's two ads appear in the order the tab lists them, and the equality checks
        // that order too.
        waitFor(() -> names(tab).equals(List.of(BALL, SHOES)));
        ((Spinner) tab.findViewById(R.id.city)).setSelection(6); // تبریز
        waitFor(() -> names(tab).equals(List.of(SHOES)));

        // the next start opens on the stock tab with the same choice
        MainActivity again = start(MainActivity.class);
        // The second start reads the STOCKOSTAN and STOCKCITY prefs back, so it opens with the
        // city chosen before.
        View tab2 = stockTab(again);
        waitFor(() -> names(tab2).equals(List.of(SHOES)));
        assertEquals("تبریز", ((Spinner) tab2.findViewById(R.id.city)).getSelectedItem());

        ((Spinner) tab2.findViewById(R.id.ostan)).setSelection(3); // اصفهان: no ads
        // Choosing a new province resets the city to position 0, and both are stored; with no ads
        // the error view shows and no rows remain.
        waitFor(() -> tab2.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), names(tab2));
        assertEquals(3, prefs().getInt("STOCKOSTAN", -1));
        assertEquals(0, prefs().getInt("STOCKCITY", -1));
    }

    @Test
    public void stockItemMarksFavouriteSharesReportsAndOpensTheAd() throws Exception {
        signIn(BUYER);
        MainActivity main = openStockTab();
        View tab = stockTab(main);
        waitFor(() -> names(tab).equals(List.of(GLOVES)));

        server.failNext("fav"); // an error status: the mark stays as it was
        row(tab, 0).findViewById(R.id.mark).performClick();
        // Waiting for loading to end rather than for a toast, since the failed call leaves no
        // success toast to wait for.
        waitFor(AppHost::nothingLoading);
        assertTrue(server.user(BUYER).favourites.isEmpty());
        // The mark drawable means not a favourite and demark means a favourite; a failed call must
        // leave the icon unchanged.
        assertMark(row(tab, 0), R.drawable.mark);
        row(tab, 0).findViewById(R.id.mark).performClick();
        waitFor(() -> "این اگهی به علاقه مندی ها اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        // The favourites hold ad id 3, the GLOVES ad, after the second tap.
        assertEquals(List.of(3), new ArrayList<>(server.user(BUYER).favourites));
        assertMark(row(tab, 0), R.drawable.demark);
        row(tab, 0).findViewById(R.id.mark).performClick();
        waitFor(() -> "این اگهی از علاقه مندی ها حدف شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.user(BUYER).favourites.isEmpty());
        assertMark(row(tab, 0), R.drawable.mark);

        row(tab, 0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins title, description and price text with blank lines between them.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(GLOVES + "\n\nنو و آکبند، قیمت توافقی.\n\nقیمت توافقی"));

        row(tab, 0).findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.text)).setText("آگهی تکراری است");
        report.findViewById(R.id.yes).performClick();
        waitFor(() -> "گزارش تحویل داده شده".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isShowing());
        JsonObject sent = server.reports().get(0);
        assertEquals("stock", sent.get("noe").getAsString());
        assertEquals(3, sent.get("idrow").getAsInt());
        assertEquals("آگهی تکراری است", sent.get("comment").getAsString());

        row(tab, 0).performClick();
        stockActivity ad = next(stockActivity.class);
        assertEquals(GLOVES, ((TextView) ad.findViewById(R.id.name)).getText().toString());
        ad.findViewById(R.id.back).performClick();
        assertTrue(ad.isFinishing());

        // the ad seen goes to the server with the next refresh, once
        pullDown(tab.findViewById(R.id.swipeRefreshLayout));
        // Ad 3's count reaches 16 only once its seen id is sent; the second refresh must leave it
        // at 16, so a sent id is not sent again.
        waitFor(() -> server.item("stock", 3).get("view").getAsString().equals("16") && !refreshing(tab));
        pullDown(tab.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> !refreshing(tab));
        assertEquals("16", server.item("stock", 3).get("view").getAsString());
    }

    @Test
    public void adPageShowsPhotosSellerPhoneMapShareAndGuide() throws Exception {
        signIn(BUYER);
        View tab = stockTab(openStockTab());
        ((Spinner) tab.findViewById(R.id.ostan)).setSelection(0);
        waitFor(() -> names(tab).equals(List.of(BALL, SHOES)));
        row(tab, 1).performClick();
        stockActivity ad = next(stockActivity.class);
        String page = texts(ad.getWindow().getDecorView());
        for (String shown : new String[]{SHOES, "1,200,000 تومان", "مایل به معاوضه هستم", "کالا درحد نو میباشد",
                "یک بار پوشیده شده، بدون ایراد.", "آذربایجان شرقی , تبریز , ولیعصر"})
            assertTrue(shown, page.contains(shown));

        // Two photos give two pages, and the indicator shows.
        ViewPager pager = ad.findViewById(R.id.mPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.indicator).getVisibility());
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        ImageView big = zoom.findViewById(R.id.img);
        // The zoomed image loads asynchronously, hence the wait for a drawable.
        waitFor(() -> big.getDrawable() != null);
        zoom.findViewById(R.id.back).performClick();

        TextView tell = ad.findViewById(R.id.tell);
        ad.findViewById(R.id.getNumberPhone).performClick();
        // The first tap fetches the seller's number and the server counts the request, its getnum
        // becoming 3; the next tap, with the number shown, dials it.
        waitFor(() -> tell.getText().toString().equals(SELLER));
        assertEquals("3", server.item("stock", 1).get("getnum").getAsString());
        ad.findViewById(R.id.getNumberPhone).performClick();
        Intent dial = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + SELLER, dial.getData().toString());

        ad.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(ad).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(SHOES + "\n\nیک بار پوشیده شده، بدون ایراد.\n\nقیمت 1,200,000 تومان"));

        ad.findViewById(R.id.map).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        assertTrue(map.isShowing());
        assertEquals("آذربایجان شرقی , تبریز , ولیعصر", ((TextView) map.findViewById(R.id.next)).getText().toString());
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) ad.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // The map fragment is found by the same id the test clicked to open the map, and
        // getMapAsync hands the map back once it is ready.
        waitFor(() -> shown[0] != null);
        // The camera is centred on the ad's coordinates, compared within 1e-6.
        assertEquals(38.08, shown[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(46.29, shown[0].getCameraPosition().target.longitude, 1e-6);
        map.findViewById(R.id.back).performClick();

        ad.findViewById(R.id.guid).performClick();
        Intent guide = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getData().toString().startsWith("https://guide.example/"));
    }

    @Test
    public void adWithoutPhotosOrPlaceShowsThePlaceholderAndHidesTheAddress() throws Exception {
        signIn(BUYER);
        View tab = stockTab(openStockTab());
        ((Spinner) tab.findViewById(R.id.ostan)).setSelection(0);
        waitFor(() -> names(tab).equals(List.of(BALL, SHOES)));
        row(tab, 0).performClick();
        stockActivity ad = next(stockActivity.class);
        // Row 0 of this province is BALL, whose price shows as text instead of an amount.
        assertEquals("درخواستی", ((TextView) ad.findViewById(R.id.price)).getText().toString());

        ViewPager pager = ad.findViewById(R.id.mPager);
        // With no photos, one placeholder page is shown and the indicator is hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, ad.findViewById(R.id.indicator).getVisibility());
        ImageView placeholder = pager.getChildAt(0).findViewById(R.id.imageView);
        waitFor(() -> placeholder.getDrawable() != null);
        Dialog before = ShadowDialog.getLatestDialog();
        placeholder.performClick();
        assertSame(before, ShadowDialog.getLatestDialog()); // nothing to zoom

        ad.findViewById(R.id.map).performClick();
        // With no place, the map button shows a toast instead of a dialog.
        assertEquals("آدرس دقیق این آگهی مخفیست", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchOnStockTabFindsAdsByNameAmongTheAdsItLoaded() throws Exception {
        signIn(SELLER);
        MainActivity main = openStockTab();
        View tab = stockTab(main);
        ((Spinner) tab.findViewById(R.id.ostan)).setSelection(0);
        waitFor(() -> names(tab).equals(List.of(BALL, SHOES)));
        // the user's own ads (all three), opened in the meantime, are not what the tab shows
        drawerView(main, R.id.myStock).performClick();
        // The own-ads screen loads all three ads; opening it must not replace the ads the tab
        // loaded, which the search reads.
        myStockActivity mine = next(myStockActivity.class);
        waitFor(() -> names(mine.findViewById(R.id.rcyclr)).size() == 3);
        mine.findViewById(R.id.back).performClick();

        main.findViewById(R.id.search).performClick();
        EditText query = main.findViewById(R.id.searchTEXT);
        RecyclerView results = main.findViewById(R.id.rcycler);
        query.setText("کفش");
        idle();
        assertEquals(List.of(SHOES), names(results));
        query.setText("دستکش"); // an ad of تهران
        idle();
        // The search covers only the ads loaded for the chosen province, so an ad from another
        // province is not found.
        assertEquals(List.of(), names(results));
    }

    @Test
    public void searchOnStockTabStartedOfflineFindsNothing() throws Exception {
        signIn(BUYER);
        // stock is static and outlives activities, so ads loaded by earlier tests would otherwise
        // still be there.
        MainActivity.stock = null; // a fresh start of the app: no ads loaded yet
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so no ads load before the search.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = openStockTab();
        main.findViewById(R.id.search).performClick();
        ((EditText) main.findViewById(R.id.searchTEXT)).setText("کفش");
        idle();
        assertEquals(List.of(), names(main.findViewById(R.id.rcycler)));
    }

    @Test
    public void stockFavouritesListTheMarkedAds() throws Exception {
        signIn(BUYER);
        MainActivity main = openStockTab();
        View tab = stockTab(main);
        waitFor(() -> names(tab).equals(List.of(GLOVES)));
        View none = favouriteAds(main);
        // Before any mark, the favourites list is empty and shows its error view.
        waitFor(() -> none.findViewById(R.id.error).getVisibility() == View.VISIBLE);

        row(tab, 0).findViewById(R.id.mark).performClick();
        waitFor(() -> server.user(BUYER).favourites.contains(3));
        View favs = favouriteAds(main);
        waitFor(() -> names(favs.findViewById(R.id.rcyclerFAV)).equals(List.of(GLOVES)));
        assertEquals(View.GONE, favs.findViewById(R.id.error).getVisibility());
        // A favourite listed there shows the demark icon, as it does on the tab.
        assertMark(row(favs.findViewById(R.id.rcyclerFAV), 0), R.drawable.demark);
    }

    @Test
    public void seenAdsReachTheServerWhenTheTokenIsRenewed() throws Exception {
        signIn(SELLER);
        MainActivity main = openStockTab();
        View tab = stockTab(main);
        waitFor(() -> names(tab).equals(List.of(GLOVES)));
        row(tab, 0).performClick();
        next(stockActivity.class).finish();
        // After the tokens expire, the refresh must still deliver the seen id, once the token has
        // been renewed.
        server.expireTokens();
        pullDown(tab.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> server.item("stock", 3).get("view").getAsString().equals("16") && !refreshing(tab));

        // the same in the user's own ads
        drawerView(main, R.id.myStock).performClick();
        myStockActivity mine = next(myStockActivity.class);
        waitFor(() -> names(mine.findViewById(R.id.rcyclr)).size() == 3);
        row(mine.findViewById(R.id.rcyclr), 2).performClick(); // کفش
        next(stockActivity.class).finish();
        server.expireTokens();
        pullDown(mine.findViewById(R.id.swipeRefreshLayout));
        // Ad 1 is the one opened from the own-ads list, so its count, not ad 3's, must rise to 10.
        waitFor(() -> server.item("stock", 1).get("view").getAsString().equals("10") && settled(mine));
    }

    // ---- helpers ----

    /** The stock tab once its first loads are in: the tab asks twice as its spinners take their places. */
    static MainActivity openStockTab() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.stock_rlt).performClick();
        // quiet waits out both loads, so callers find the tab settled.
        quiet();
        return main;
    }

    static View stockTab(FragmentActivity main) {
        // frag finds StockFragment on the given manager, so the same helper serves any
        // FragmentActivity.
        return frag(main.getSupportFragmentManager(), StockFragment.class).getView();
    }

    /** Opens the drawer's favourites and their stock tab. */
    static View favouriteAds(MainActivity main) throws Exception {
        drawerView(main, R.id.fav).performClick();
        FavActivity fav = next(FavActivity.class);
        fav.findViewById(R.id.stock_tab).performClick();
        // idle lets the favourites' tab switch run before the fragment is looked up.
        idle();
        return frag(fav.getSupportFragmentManager(), StockFavFragment.class).getView();
    }

    /** The ad names a list shows. */
    static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        // Titles are read from each row in order, so list equality checks the order as well as the
        // names.
        for (int i = 0; i < count(list); i++) names.add(text(row(list, i), R.id.title));
        return names;
    }

    static void assertMark(View row, int drawable) {
        ImageView mark = row.findViewById(R.id.mark);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon is
        // compared by resource id, not by pixels.
        assertEquals(drawable, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }
}
