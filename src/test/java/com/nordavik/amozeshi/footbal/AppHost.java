package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.RequestModels.LoginRequest;
import com.nordavik.amozeshi.footbal.RequestModels.VerifyRequest;
import com.nordavik.amozeshi.footbal.server.ApiServer;
import com.nordavik.amozeshi.footbal.util.IabHelper;
import com.nordavik.amozeshi.footbal.util.Inventory;
import com.nordavik.amozeshi.footbal.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app's real screens in Robolectric against the API server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
        // Each test starts a new server and publishes its address under api.base_url. Tests that
        // restart the server call this again.
        System.setProperty("api.base_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
    }

    /** A session as the login screens leave it: the server's code verified, key1/javaz/numberkey in Prefs. */
    protected void signIn(String phone) throws Exception {
        // Login returns key2 and the server gives out the code it issued. Verifying both yields
        // key1 and javaz.
        String key2 = ApiProvider.provide().login(new LoginRequest(Build.SERIAL, phone)).execute().body().getKey2();
        String code = server.lastCode(phone);
        var verify = ApiProvider.provide().Verify(new VerifyRequest(key2, phone, code)).execute().body();
        // apply() writes to disk in the background, but reads of these prefs see the values at
        // once.
        prefs().edit().putString("key1", verify.getKey1()).putString("javaz", verify.getJavaz())
                .putString("numberkey", phone).apply();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume; idle() then runs what it
        // posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        // Fails unless the screen started last is of the expected class; the intent is consumed.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the server's answers have reached the screens and the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Sleeping between checks lets background calls post their
        // answers to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until nothing has come to it for a moment: answers still on their way have arrived. */
    protected static void quiet() throws InterruptedException {
        // Returns only after 15 idle checks in a row, about 300 ms of calm; any queued work resets
        // the count to 0.
        for (int calm = 0; calm < 15; ) {
            calm = shadowOf(Looper.getMainLooper()).isIdle() ? calm + 1 : 0;
            idle();
            Thread.sleep(20);
        }
    }

    /** The texts a user sees on a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view yields nothing, its children included.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The text of the view of that id. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first fragment of that type, its children included; null if none. */
    protected static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = frag(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The list of a screen part: the part itself when it is a list, else its rcyclr or recyclerView. */
    protected static RecyclerView list(View part) {
        if (part instanceof RecyclerView) return (RecyclerView) part;
        View list = part.findViewById(R.id.rcyclr);
        // Falls back to recyclerView; null if neither id is under the part.
        return (RecyclerView) (list != null ? list : part.findViewById(R.id.recyclerView));
    }

    /** The items of the list (0 while it has no adapter yet). */
    protected static int count(View part) {
        RecyclerView.Adapter<?> adapter = list(part).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected static int count(Fragment f) {
        return count(f.getView());
    }

    /** The row at that position of the list, scrolled into sight when it is not laid out. */
    protected static View row(View part, int position) {
        RecyclerView list = list(part);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Rows outside the laid-out range have no holder until the list scrolls to them; if there
        // is still none, this throws.
        if (holder == null) {
            list.scrollToPosition(position);
            idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    protected static View row(Fragment f, int position) {
        return row(f.getView(), position);
    }

    /** Whether a list under the view still waits for the server. */
    protected static boolean refreshing(View view) {
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (refreshing(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** No list of the screen is still waiting for the server. */
    protected static boolean settled(Activity screen) {
        return !refreshing(screen.getWindow().getDecorView());
    }

    /** No loading dialog (ApiProvider.ShowWhite) is up. */
    protected static boolean nothingLoading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
        return true;
    }

    /** Pulls a list down to refresh it: calls the listener that the end of the pull gesture calls (what the app
     *  registered on the SwipeRefreshLayout; the gesture's spinner animation is not drawn here). */
    protected static void pullDown(SwipeRefreshLayout swipe) {
        // Reads SwipeRefreshLayout's private mListener field, so this depends on that field's
        // name; the refreshing spinner is not started.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** A finger held on the map view, dx and dy pixels off its middle (the maps stand-in reports the point under it). */
    protected static void longPress(View map, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are measured from the view's middle; dx and dy shift them.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the clock past the long-press timeout, plus 100 ms, before lifting the finger,
        // so the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The drawer's view of that id (its items sit in the navigation view's header). */
    protected static View drawerView(Activity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /** The phone grants the app storage and location. */
    protected static void grantAll() {
        // Grants read and write storage, and fine and coarse location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Answers the gallery that the screen opened with that file; returns the gallery's request. */
    protected static Intent pick(Activity screen, Uri file) {
        // Takes the screen's pending start-for-result off the queue; with none pending this
        // throws.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers with RESULT_OK and the Uri as the intent's data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(file));
        return gallery;
    }

    /** Cafe Bazaar is installed on the phone. */
    protected static void installBazaar() {
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = IabHelper.BAZAAR_PACKAGE;
        bazaar.applicationInfo = new ApplicationInfo();
        bazaar.applicationInfo.packageName = IabHelper.BAZAAR_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bazaar);
    }

    /** Bazaar's answer that the sku is paid. */
    protected static Intent paid(String sku) {
        // RESPONSE_CODE 0 marks success; the purchase token is fixed at t1.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t1\"}");
    }

    /** The purchase of the sku that Bazaar's account holds, or null. */
    protected static Purchase owned(String sku) {
        // A one-element array lets the callback hand the inventory out. idle() delivers it, and if
        // it never runs this throws.
        Inventory[] inventory = new Inventory[1];
        new IabHelper(RuntimeEnvironment.getApplication(), "").queryInventoryAsync(true, List.of(sku),
                (result, inv) -> inventory[0] = inv);
        idle();
        return inventory[0].getPurchase(sku);
    }

    /** Consumes what Bazaar's account still holds of the skus (its store outlives a test); whether anything was left. */
    protected static boolean consumeOwned(String... skus) {
        // Owned purchases are consumed one by one, each followed by idle() so its callback runs;
        // true if any sku still had one.
        boolean left = false;
        for (String sku : skus) {
            Purchase owned = owned(sku);
            if (owned != null) {
                new IabHelper(RuntimeEnvironment.getApplication(), "").consumeAsync(owned, (purchase, result) -> { });
                idle();
                left = true;
            }
        }
        return left;
    }
}
