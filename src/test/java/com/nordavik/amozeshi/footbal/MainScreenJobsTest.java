/*
 * Drives MainActivity under Robolectric against the test server and the shared preferences from
 * AppHost. Every test signs in first, then checks one part of the main screen: the tab pages and
 * their titles, the back button's steps, the price fetch and the server's one-time message, the
 * drawer items, logout, and the ads-on and ads-off offers. The helpers at the end turn clicks and
 * drags into real view events and run the looper frame by frame, so the drawer and pager
 * animations finish before any state is read. letCallsAnswer runs after each test so its loading
 * dialogs end before the next test starts.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Fragments.ClubFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 5 jobs 4-7: the main screen (tabs, titles, drawer, back), prices and the server's message, the ad offers. */
public class MainScreenJobsTest extends AppHost {

    /**
     * The number signed in by every test; the drawer's tell field must show it back.
     */
    static final String PHONE = "09121234567";
    /**
     * The toast text expected when the store app is absent, shared by the vote and remove-ads
     * checks.
     */
    static final String NO_BAZAAR = "ابتدا کافه بازار را بر روی دستگاه خود نصب نمایید.";

    /**
     * Checks the three routes to a page (bottom-bar tap, finger swipe, sub-tab click), the title
     * each one sets, and that the last bottom-bar choice is saved for the next start.
     */
    @Test
    public void tabs_byBottomBarSwipeAndSubTabs_showTheirTitles_startTabSaved() throws Exception {
        signIn(PHONE);
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vpPager);
        assertEquals(3, pager.getCurrentItem()); // news by default
        assertEquals("آخرین اخبار داخلی", title(main));
        main.findViewById(R.id.out_tab).performClick();
        assertEquals("آخرین اخبار خارجی", title(main));

        // tap runs frames after the click so the pager's smooth scroll ends before getCurrentItem
        // is read.
        tap(main, R.id.club_rlt);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("باشگاه های فوتبال", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.club_ln).getVisibility());
        // The club sub-tab buttons live in ClubFragment's own view, not the activity's, so they
        // are looked up there.
        View clubTabs = fragmentView(main, ClubFragment.class);
        clubTabs.findViewById(R.id.coach_tab).performClick();
        assertEquals("مربیان فوتبال", title(main));
        clubTabs.findViewById(R.id.comp_tab).performClick();
        assertEquals("مسابقات فوتبال", title(main));

        // A swipe from page 0 lands on page 1, and the club bar hides while the stock bar shows,
        // so the bars follow the page and not only the bottom-bar buttons.
        swipe(pager, true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("استوک مارکت", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.club_ln).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.stock_ln).getVisibility());
        swipe(pager, true);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("پست فوتبالی", title(main));
        tap(main, R.id.web_rlt);
        assertEquals(3, pager.getCurrentItem());
        // The last bottom-bar choice is the stock page, so the second start below must reopen page
        // 1 and not the default page 3.
        tap(main, R.id.stock_rlt);
        assertEquals("استوک مارکت", title(main));

        MainActivity again = start(MainActivity.class); // the next start opens the last tab
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals("استوک مارکت", title(again));
    }

    /**
     * Walks one back press through each state: open drawer, open search, then the random choice
     * between the vote prompt and the exit toast, and finally a quick double back once the vote is
     * answered.
     */
    @Test
    public void back_closesDrawerThenSearchThenAsksForVoteOrExits() throws Exception {
        signIn(PHONE);
        installBazaar();
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // frames lets the drawer's slide complete, because the drawer only reports itself open
        // after it settles.
        main.findViewById(R.id.menu).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(PHONE, ((TextView) drawer.findViewById(R.id.tell)).getText().toString());
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchLayout).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.searchLayout).getVisibility());
        // The back that hid the search must not also arm the exit, so no toast has appeared yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        // half of the backs ask for a vote (once a start), the others arm the double-back exit
        Dialog vote = null;
        // The loop stops at the first back that shows no toast and takes the latest dialog as the
        // vote prompt. If 100 backs never bring it, vote stays null and the next line throws.
        for (int i = 0; i < 100 && vote == null; i++) {
            ShadowToast.reset();
            main.onBackPressed();
            if (ShadowToast.shownToastCount() == 0) {
                vote = ShadowDialog.getLatestDialog();
            } else {
                assertEquals(main.getString(R.string.exittoast), ShadowToast.getTextOfLatestToast());
                assertFalse(main.isFinishing());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // too late for a double back
            }
        }
        // Yes opens the store's page for the app with ACTION_EDIT, aimed at the store package,
        // then closes the prompt and stores VOTE as "no".
        assertNotNull(vote.findViewById(R.id.yes));
        vote.findViewById(R.id.yes).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=com.nordavik.amozeshi.pingpong", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertFalse(vote.isShowing());
        assertEquals("no", prefs().getString("VOTE", ""));

        main.onBackPressed(); // no more vote prompts: back twice quickly exits
        assertEquals(main.getString(R.string.exittoast), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Checks that a failed price call stores nothing, that a good one stores all four prices and
     * shows the server's message, and that a third start does not show that message again.
     */
    @Test
    public void getPrice_storesPrices_andShowsServerMessageOncePerId() throws Exception {
        signIn(PHONE);
        // Makes the first start's getPrice fail, so PRICE_OK must still be false before the second
        // start fetches again.
        server.failNext("getPrice"); // an error status: nothing is stored, and the next start asks again
        start(MainActivity.class);
        quiet();
        assertFalse(prefs().getBoolean("PRICE_OK", false));
        MainActivity main = start(MainActivity.class);
        // The second start's fetch sets PRICE_OK after the prices are written. SKU_ADVERT is the
        // price the remove-ads offer and the pay screen show later.
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        assertEquals("50000", prefs().getString("CLUB_PRICE", ""));
        assertEquals("30000", prefs().getString("CPMPETITION_PRICE", ""));
        assertEquals("40000", prefs().getString("COUCH_PRICE", ""));
        assertEquals("20000", prefs().getString("SKU_ADVERT", ""));
        // The server's message dialog is the latest one shown once the prices arrive, and its back
        // button closes it.
        Dialog msg = ShadowDialog.getLatestDialog();
        assertEquals("لیگ نونهالان", ((TextView) msg.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) msg.findViewById(R.id.text)).getText().toString().startsWith("ثبت نام لیگ نونهالان"));
        msg.findViewById(R.id.back).performClick();
        assertFalse(msg.isShowing());

        prefs().edit().putBoolean("PRICE_OK", false).commit(); // to see when the next start's getPrice has answered
        // Records how many dialogs have appeared so far, so the loop below checks only the dialogs
        // of the third start.
        int shown = ShadowDialog.getShownDialogs().size();
        start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        // The message dialog is the one with a text view. None of the new dialogs may have one, so
        // the same message is not shown twice.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
            assertNull("the message showed again", d.findViewById(R.id.text));
    }

    /**
     * Taps each drawer item in turn and checks the screen, link or dialog it opens.
     */
    @Test
    public void drawer_itemsOpenTheirScreensAndLinks() throws Exception {
        signIn(PHONE);
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // Each drawerItem call reopens the drawer if an earlier item closed it. next checks which
        // activity was started, and after the three screens the drawer is closed.
        drawerItem(main, R.id.mypost);
        next(myPostsActivity.class);
        drawerItem(main, R.id.fav);
        next(FavActivity.class);
        drawerItem(main, R.id.myStock);
        next(myStockActivity.class);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The shop link carries the saved javaz value as its query parameter.
        drawerItem(main, R.id.fly);
        assertEquals("https://appserver.example/butterflyshop?javaz=" + prefs().getString("javaz", ""),
                shadowOf(main).getNextStartedActivity().getDataString());

        // Without the store app, vote only shows a toast and starts nothing. After installBazaar,
        // the same item opens the app's store page in that package.
        drawerItem(main, R.id.vote);
        assertEquals(NO_BAZAAR, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        installBazaar();
        drawerItem(main, R.id.vote);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("bazaar://details?id=com.nordavik.amozeshi.pingpong", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        // The contact dialog's four buttons each start one intent: a mailto, the web site and two
        // social pages.
        drawerItem(main, R.id.contactus);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@footballsite.example", mail.getDataString());
        contact.findViewById(R.id.site).performClick();
        assertEquals("http://www.footballsite.example", shadowOf(main).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.insta).performClick();
        assertEquals("https://www.instagram.com/example_page/", shadowOf(main).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.telegram).performClick();
        assertEquals("https://t.me/example_page", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Logout must finish the main screen, clear the session keys and PRICE_OK, store TABLIGHAT as
     * true and the start tab as 3, then open only the login screen.
     */
    @Test
    public void drawer_logout_clearsSessionAndOpensLogin() throws Exception {
        signIn(PHONE);
        MainActivity main = start(MainActivity.class);
        // Waits for the price fetch so PRICE_OK is really true before logout must clear it.
        // Opening the club tab sets the saved tab to 0, so the 3 read below comes from logout.
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        tap(main, R.id.club_rlt);

        drawerItem(main, R.id.logout);
        assertTrue(main.isFinishing());
        // The key is passed as the assert message, so a failure names the key that was not
        // cleared.
        for (String key : new String[]{"key1", "key2", "numberkey", "javaz"}) assertEquals(key, "", prefs().getString(key, ""));
        assertFalse(prefs().getBoolean("PRICE_OK", true));
        assertTrue(prefs().getBoolean("TABLIGHAT", false));
        assertEquals(3, prefs().getInt("ACTIVE_TAB", -1));
        next(loginActivity.class);
        // next has already taken the login intent, so nothing else may have been started after it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * With ads on, the drawer offers remove-ads, the random offer shows the fetched price and
     * needs the store app, the pay screen shows the same price, and the club tab still fills its
     * list.
     */
    @Test
    public void adsOn_removeOfferShowsServerPrice_andLeadsToPayment() throws Exception {
        signIn(PHONE);
        // TABLIGHAT true switches ads on, which is what makes the drawer's delete (remove-ads)
        // item visible.
        prefs().edit().putBoolean("TABLIGHAT", true).commit();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        assertEquals(View.VISIBLE, drawerView(main, R.id.delete).getVisibility());

        // the offer comes up on some starts (30 %): start again until it does (it shows in onCreate)
        Dialog offer = null;
        // create() runs only onCreate. A showing dialog with an ok button is the offer, and every
        // other instance is destroyed so the extra activities do not pile up.
        for (int i = 0; i < 100 && offer == null; i++) {
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).create();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.ok) != null) offer = latest;
            else again.destroy();
        }
        // The offer shows SKU_ADVERT, 20000 from the fetch above, with the currency word added.
        assertEquals("20000 ریال", ((TextView) offer.findViewById(R.id.price)).getText().toString().trim());
        // Without the store app, ok shows the toast, starts nothing and closes the offer.
        offer.findViewById(R.id.ok).performClick();
        assertEquals(NO_BAZAAR, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(offer.isShowing());

        installBazaar();
        drawerItem(main, R.id.delete);
        PayActivity pay = next(PayActivity.class);
        assertEquals("20000 ریال", ((TextView) pay.findViewById(R.id.price)).getText().toString());

        // ad views: the clubs tab carries a banner that stays empty, and the tab works
        tap(main, R.id.club_rlt);
        // With ads on, the club tab's banner stays GONE, and the list holds exactly as many rows
        // as the server has bashgah items.
        waitFor(() -> settled(main));
        assertEquals(View.GONE, fragmentView(main, ClubFragment.class).findViewById(R.id.banner).getVisibility());
        RecyclerView clubs = fragmentView(main, ClubFragment.class).findViewById(R.id.rcyclr);
        assertEquals(server.items("bashgah").size(), clubs.getAdapter().getItemCount());
        assertFalse(main.isFinishing());
    }

    /**
     * Starts offline so no prices are stored, then shows that remove-ads fetches them before it
     * opens the pay screen.
     */
    @Test
    public void adsOn_pricesNotYetFetched_removeAdsFetchesThemFirst() throws Exception {
        signIn(PHONE);
        prefs().edit().putBoolean("TABLIGHAT", true).commit();
        installBazaar();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the start skips getPrice. The saved network info is restored
        // afterwards so the delete tap can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null); // started offline: no prices fetched
        MainActivity main = start(MainActivity.class);
        assertFalse(prefs().getBoolean("PRICE_OK", false));
        shadowOf(cm).setActiveNetworkInfo(online);

        drawerItem(main, R.id.delete);
        // peek leaves the started intent in place so next can take it below. The pay screen only
        // starts after the fetch has stored PRICE_OK and SKU_ADVERT.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(prefs().getBoolean("PRICE_OK", false));
        assertEquals("20000", prefs().getString("SKU_ADVERT", ""));
        PayActivity pay = next(PayActivity.class);
        assertEquals("20000 ریال", ((TextView) pay.findViewById(R.id.price)).getText().toString());
        // Opening the pay screen alone does not switch ads off.
        assertTrue(prefs().getBoolean("TABLIGHAT", false));
    }

    /**
     * With ads off, the drawer hides remove-ads, no dialog may be the offer, and a zoomable image
     * dialog shows instead. If no such dialog appeared, image stays null and the check throws.
     */
    @Test
    public void adsOff_motivationImageShowsInsteadOfOffer() throws Exception {
        signIn(PHONE);
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, drawerView(main, R.id.delete).getVisibility());
        Dialog image = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull("remove-ads offer shown", d.findViewById(R.id.ok));
            if (d.findViewById(R.id.img) instanceof ZoomageView) image = d;
        }
        assertTrue(image.isShowing());
        image.findViewById(R.id.back).performClick();
        assertFalse(image.isShowing());
    }

    /** Lets the calls a test started be answered, so that no loading dialog outlives it. */
    @After
    public void letCallsAnswer() throws Exception {
        waitFor(AppHost::nothingLoading);
    }

    // ---- helpers ----

    private static String title(MainActivity main) {
        return text(main, R.id.title);
    }

    /** Opens the drawer by its menu button and taps one of its items. */
    private static void drawerItem(MainActivity main, int id) {
        // The menu is tapped only when the drawer is closed, so the call works whether or not the
        // last item closed the drawer.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) main.findViewById(R.id.menu).performClick();
        frames(main);
        drawerView(main, id).performClick();
        frames(main);
    }

    /** Runs the screen's animations (the drawer's slide, the pager's scroll) frame by frame, as the display would. */
    private static void frames(Activity screen) {
        // 40 frames of 16 ms advance the clock about 640 ms. Drawing the decor view each frame
        // makes the pager and drawer step their scrolls, which they advance while drawing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        frames(main);
    }

    private static View fragmentView(MainActivity main, Class<? extends Fragment> type) {
        // Takes the view of the fragment that frag finds in the activity's manager. It throws if
        // that fragment has no view yet.
        return frag(main.getSupportFragmentManager(), type).getView();
    }

    /** A finger drag across the pager, to the next page or the previous one. */
    private static void swipe(ViewPager pager, boolean toNext) {
        // The drag runs along the middle line, from 90% of the width to 10% for the next page.
        // With a width of 1000 it goes from 900 to 100 in ten moves of 80 px, 10 ms apart, and
        // lifts at 110 ms.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        float from = toNext ? w * 0.9f : w * 0.1f, to = toNext ? w * 0.1f : w * 0.9f;
        long t = SystemClock.uptimeMillis();
        // Every event carries the same down time t, so the pager reads them as one gesture.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // The pager's context is taken to be the activity, whose frames then let the page settle.
        frames((Activity) pager.getContext());
    }
}
