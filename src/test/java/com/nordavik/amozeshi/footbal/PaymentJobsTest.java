/*
 * Robolectric tests for removing the ads by payment. One path buys through the installed store app
 * and answers its activity result. The other loads the web payment page and calls the activity's
 * ondata method as the page would. Each test signs in, sets the TABLIGHAT pref to true and opens
 * PayActivity from the main screen's drawer. It then checks the pref, the statusPay records the
 * test server keeps for the user, toasts, and which activities finish or start. Two @After methods
 * consume the owned ads item and wait until nothing is loading, so one test's purchase or pending
 * call does not reach the next.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Issue 5 jobs 7-8: removing the ads through a Bazaar purchase, and the web payment page's answer. */
public class PaymentJobsTest extends AppHost {

    static final String PHONE = "09121234567";
    /**
     * Both payment paths show this same toast text when a payment does not go through.
     */
    static final String FAILED = "پرداخت انجام نشد";

    @After
    public void emptyBazaarAccount() {
        // Leaves no owned ads item behind, so the next test's purchase starts from an empty
        // account.
        consumeOwned("ads");
    }

    @Test
    public void removeAds_bazaarPurchase_unpaidKeepsAds_paidRemovesThemAndTellsServer() throws Exception {
        signIn(PHONE);
        prefs().edit().putBoolean("TABLIGHAT", true).commit();
        PayActivity pay = openRemoveAds();
        MainActivity main = MainActivity.getInstance();

        Intent buy = buy(pay);
        shadowOf(pay).receiveResult(buy, Activity.RESULT_CANCELED, new Intent()); // left Bazaar without paying
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // A cancelled result must leave the pref, the server and PayActivity untouched, which is
        // why the second buy below can reuse the same activity.
        assertTrue(prefs().getBoolean("TABLIGHAT", false));
        assertTrue(server.user(PHONE).statusPay.isEmpty());
        assertFalse(pay.isFinishing());

        buy = buy(pay);
        shadowOf(pay).receiveResult(buy, Activity.RESULT_OK, paid("ads"));
        // The paid path finishes PayActivity asynchronously, so the test waits for it before
        // checking the pref and the server.
        waitFor(pay::isFinishing);
        assertFalse(prefs().getBoolean("TABLIGHAT", true));
        assertStatusPayEnd();
        // Paying finishes the old main screen and starts a new one, where the drawer's remove-ads
        // entry is hidden.
        assertTrue(main.isFinishing());
        MainActivity restarted = next(MainActivity.class);
        assertEquals(View.GONE, drawerView(restarted, R.id.delete).getVisibility());
    }

    @Test
    public void webPayment_successForAds_showsReceipt_turnsAdsOff_andTellsServer() throws Exception {
        signIn(PHONE);
        prefs().edit().putBoolean("TABLIGHAT", true).commit();
        PayWebViewActivity web = openPaymentPage();
        MainActivity main = MainActivity.getInstance();
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The url carries the javaz pref and a random code, then price and item; the random part
        // is not checked, so only the start and the end are asserted.
        assertTrue(page, page.startsWith("http://payment.example/pingpong/epay?javaz=" + prefs().getString("javaz", "") + "&rndcode="));
        assertTrue(page, page.endsWith("&price=20000&noe=ads"));

        // The page answers with one comma-separated string: status, amount, tracking code, item.
        pageCalls(web, "success,20000,TRK-5521,ads");
        // The success path tells the server in the background, so the test waits for the record to
        // appear.
        waitFor(() -> !server.user(PHONE).statusPay.isEmpty());
        assertStatusPayEnd();
        assertFalse(prefs().getBoolean("TABLIGHAT", true));
        assertTrue(web.isFinishing());

        finishPayActivity receipt = next(finishPayActivity.class);
        String seen = texts(receipt.getWindow().getDecorView());
        assertTrue(seen, seen.contains("کد رهگیری TRK-5521"));
        assertTrue(seen, seen.contains("مبلغ 20000 ریال"));
        receipt.findViewById(R.id.ok).performClick();
        assertTrue(receipt.isFinishing());
        // Confirming the receipt also finishes the earlier main screen, and a fresh MainActivity
        // follows.
        assertTrue(main.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void webPayment_anyOtherAnswer_showsFailureToast_andKeepsAds() throws Exception {
        signIn(PHONE);
        prefs().edit().putBoolean("TABLIGHAT", true).commit();
        PayWebViewActivity web = openPaymentPage();

        // A failed status with an empty tracking code must start nothing, tell the server nothing
        // and keep the ads on.
        pageCalls(web, "failed,20000,,ads");
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        assertTrue(prefs().getBoolean("TABLIGHAT", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.user(PHONE).statusPay.isEmpty());
    }

    /** Lets the calls a test started be answered, so that no loading dialog outlives it. */
    @After
    public void letCallsAnswer() throws Exception {
        // Waits until no call is still loading, so no dialog or answer from this test outlives it.
        waitFor(AppHost::nothingLoading);
    }

    // ---- helpers ----

    /** Main screen → drawer → remove ads, as a user opens it. */
    private static PayActivity openRemoveAds() throws Exception {
        // The store app is installed before MainActivity starts, and the drawer is used only after
        // the PRICE_OK pref turns true.
        installBazaar();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        main.findViewById(R.id.menu).performClick();
        drawerView(main, R.id.delete).performClick();
        return next(PayActivity.class);
    }

    /** ... then the bank payment button. */
    private static PayWebViewActivity openPaymentPage() throws Exception {
        openRemoveAds().findViewById(R.id.web).performClick();
        return next(PayWebViewActivity.class);
    }

    /** The payment page calls android.ondata(...): the WebView runs it on its own JavaBridge thread. */
    private static void pageCalls(PayWebViewActivity web, String data) throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // ondata runs on its own thread named like the WebView bridge thread. An exception there
        // would not fail the test by itself, so the handler records it, and it is rethrown after
        // join.
        Thread bridge = new Thread(() -> web.ondata(data), "JavaBridge");
        bridge.setUncaughtExceptionHandler((t, e) -> failure.set(e));
        bridge.start();
        bridge.join();
        if (failure.get() != null) throw new AssertionError("ondata failed on the bridge thread", failure.get());
        // idle then runs on the main looper whatever ondata posted there.
        idle();
    }

    /** Taps "pay" and returns the purchase request sent to Bazaar. */
    private static Intent buy(PayActivity pay) {
        pay.findViewById(R.id.buy).performClick();
        idle();
        // The buy click starts an activity for a result; its package and ITEM_ID are checked, and
        // the same Intent is returned so receiveResult can answer it.
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("com.farsitel.bazaar", request.getPackage());
        assertEquals("ads", request.getStringExtra("ITEM_ID"));
        return request;
    }

    private void assertStatusPayEnd() {
        List<JsonObject> sent = server.user(PHONE).statusPay;
        // Exactly one record is expected, so a repeated end report would fail here.
        assertEquals(1, sent.size());
        assertEquals("payads", sent.get(0).get("noe").getAsString());
        assertEquals("end", sent.get(0).get("status").getAsString());
    }
}
