/*
 * These Robolectric tests cover the path from login through code verification to MainActivity, and
 * the session handling on later calls, against the host's fake server. Sending a phone stores
 * "numberkey" and "key2" in prefs, and a verified code adds "key1" and the "javaz" token. The
 * helpers sendPhone, enterCode and toVerify build these steps from clicks. startedNext removes
 * intents from Robolectric's started-activity queue, so "opened once" checks expect the following
 * call to return null. The @After method waits for pending calls, so that no loading dialog
 * carries over into the next test.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4 (the start) and issue 5 jobs 1-3: login, verify code, the session rules every call rests on. */
public class LoginJobsTest extends AppHost {

    static final String PHONE = "09121234567";

    @Test
    public void newUserStart_opensLoginScreenOnceCleanly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the launcher intent mimics a cold start with no session stored.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(MainActivity.class, launch);
        // With no session, MainActivity finishes itself. The test also waits for it to settle, so
        // that everything it started is queued.
        waitFor(() -> main.isFinishing() && settled(main));

        Intent opened = startedNext();
        assertEquals(loginActivity.class.getName(), opened.getComponent().getClassName());
        // A second pull from the queue must find nothing, which proves login was started exactly
        // once.
        assertNull("login opened more than once", startedNext());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no retry or block dialog
        loginActivity login = start(loginActivity.class, opened);
        assertTrue(texts(login.getWindow().getDecorView()).contains("ارسال کد"));
    }

    @Test
    public void login_phoneAndAcceptedRules_sendCodeAndOpenVerify() throws Exception {
        loginActivity login = start(loginActivity.class);
        login.findViewById(R.id.protocol).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(texts(rules.getWindow().getDecorView()).contains("قوانین و مقررات"));
        // The rules dialog closes with its "no" button and does not block the send that follows.
        rules.findViewById(R.id.no).performClick();
        assertFalse(rules.isShowing());

        sendPhone(login, PHONE, true);
        // peek leaves the intent in the queue, so next() can still take and launch it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertNotNull(server.lastCode(PHONE));
        assertEquals(PHONE, prefs().getString("numberkey", ""));
        // key2 comes from the server's reply to the login call, so it is only set once that call
        // has been answered.
        assertFalse(prefs().getString("key2", "").isEmpty());
        next(verifyCodeActivity.class);
    }

    @Test
    public void login_emptyOrMalformedPhoneOrRulesNotAccepted_showTheirMessage() throws Exception {
        loginActivity login = start(loginActivity.class);
        // The checks run in order: an empty phone is reported before the rules, and the rules
        // before the phone's format.
        sendPhone(login, "", false);
        assertEquals("شماره تلفن را وارد نمایید", ShadowToast.getTextOfLatestToast());
        sendPhone(login, PHONE, false);
        assertEquals("قوانین فوتبالیست را نپذیرفته اید", ShadowToast.getTextOfLatestToast());
        // The checkbox stays ticked for the loop, because sendPhone with false does not click it.
        login.findViewById(R.id.checkBox).performClick();
        // One value has too few digits; the other has eleven digits but does not start with 0.
        for (String malformed : new String[]{"0912345", "12345678901"}) {
            // Resetting makes each case read its own toast.
            ShadowToast.reset();
            sendPhone(login, malformed, false);
            assertEquals(malformed, "شماره تلفن وارد شده نامعتبر است", ShadowToast.getTextOfLatestToast());
        }
        assertNull("a code was requested", ShadowDialog.getLatestDialog()); // send_verify shows its progress first
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void verify_rightCode_savesSessionOpensMainAndClosesLoginScreens() throws Exception {
        loginActivity login = start(loginActivity.class);
        verifyCodeActivity verify = toVerify(login);

        enterCode(verify, server.lastCode(PHONE));
        waitFor(verify::isFinishing);

        assertEquals(server.user(PHONE).key1, prefs().getString("key1", ""));
        assertEquals(server.user(PHONE).javaz, prefs().getString("javaz", ""));
        assertTrue(login.isFinishing());
        MainActivity main = next(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        assertFalse(main.isFinishing());
        assertNull(startedNext());
    }

    @Test
    public void verify_wrongCodeAndTooSoonResend_showTheirMessages() throws Exception {
        verifyCodeActivity verify = toVerify(start(loginActivity.class));
        String key2 = prefs().getString("key2", "");

        // The chosen code always differs from the real one, so the server rejects it.
        enterCode(verify, server.lastCode(PHONE).equals("11111") ? "22222" : "11111");
        // No toast appears before the server answers, so the local check accepted the five-digit
        // form.
        assertEquals(0, ShadowToast.shownToastCount()); // the code has the form: the server judges it
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("کد وارد شده نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("key1", ""));

        // "re" asks for a new code. It is pressed straight after the first one was sent, so the
        // server refuses.
        verify.findViewById(R.id.re).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        String tooSoon = ShadowToast.getTextOfLatestToast();
        assertTrue(tooSoon, tooSoon.matches("\\d+ ثانیه دیگر امتحان کنید"));
        int seconds = Integer.parseInt(tooSoon.split(" ")[0]);
        // The remaining wait in the toast must be over 100 and at most 120 seconds.
        assertTrue(tooSoon, seconds > 100 && seconds <= 120);
        // A refused resend leaves key2 as it was.
        assertEquals(key2, prefs().getString("key2", ""));
        assertFalse(verify.isFinishing());
        assertNull(startedNext());
    }

    @Test
    public void verify_resend_asksForNewCodeThatThenLogsIn() throws Exception {
        // the verify screen as an earlier visit left it: the number and a key2 whose code is long gone
        loginActivity login = start(loginActivity.class);
        prefs().edit().putString("numberkey", PHONE).putString("key2", "old").commit();
        verifyCodeActivity verify = start(verifyCodeActivity.class);

        verify.findViewById(R.id.re).performClick();
        // The resend succeeds because no recent code exists, and it replaces the stale key2.
        waitFor(() -> !prefs().getString("key2", "").equals("old"));
        assertNotNull(server.lastCode(PHONE));

        enterCode(verify, server.lastCode(PHONE));
        waitFor(verify::isFinishing);
        assertEquals(server.user(PHONE).key1, prefs().getString("key1", ""));
        assertTrue(login.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void loginAndVerify_serverErrorStatus_hideTheirWaitAndCanBeSentAgain() throws Exception {
        loginActivity login = start(loginActivity.class);
        // failNext fails only the next login call, so the retry below gets through.
        server.failNext("login");
        sendPhone(login, PHONE, true);
        waitFor(AppHost::nothingLoading);
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The checkbox is still ticked from the first send, so pressing send alone retries.
        login.findViewById(R.id.send).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        verifyCodeActivity verify = next(verifyCodeActivity.class);

        // Verify shows an error and stays open, with no key1 saved, and then a second press logs
        // in.
        server.failNext("Verify");
        enterCode(verify, server.lastCode(PHONE));
        waitFor(AppHost::nothingLoading);
        assertEquals("", prefs().getString("key1", ""));
        assertFalse(verify.isFinishing());
        verify.findViewById(R.id.send).performClick();
        waitFor(verify::isFinishing);
        assertEquals(server.user(PHONE).key1, prefs().getString("key1", ""));
    }

    @Test
    public void session_unknownToken_logsOutOnceToLogin() throws Exception {
        signIn(PHONE);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false) && settled(main));
        // The token is replaced with one the server never issued, so the next authorised call is
        // refused.
        prefs().edit().putString("javaz", "a0a0a0a0a0a0a0a0a0a0a0a0a0a0a0a0").commit(); // a token the server never gave

        // Opening the clubs tab makes a server call with the bad token.
        main.findViewById(R.id.club_rlt).performClick(); // the clubs and stock tabs ask the server
        waitFor(() -> main.isFinishing() && settled(main));

        assertEquals(loginActivity.class.getName(), startedNext().getComponent().getClassName());
        assertNull("login opened more than once", startedNext());
        // Logging out clears all four session keys, and login is started exactly once.
        for (String key : new String[]{"key1", "key2", "numberkey", "javaz"}) assertEquals(key, "", prefs().getString(key, ""));
        assertFalse(prefs().getBoolean("PRICE_OK", true));
        // After logout the other flags hold these values: PRICE_OK false, TABLIGHAT true and
        // ACTIVE_TAB 3.
        assertTrue(prefs().getBoolean("TABLIGHAT", false));
        assertEquals(3, prefs().getInt("ACTIVE_TAB", -1));
    }

    @Test
    public void session_blockedNumber_showsBlockDialog() throws Exception {
        signIn(PHONE);
        // The server marks the number blocked. Main must then show the block dialog without
        // logging out or starting another screen.
        server.block(PHONE);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> settled(main) && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("شماره شما مسدود شده است"));
        assertFalse(main.isFinishing());
        assertNull(startedNext());
        assertFalse(prefs().getString("key1", "").isEmpty());
    }

    @Test
    public void session_expiredToken_isRenewedSavedAndTheCallsAnswered() throws Exception {
        signIn(PHONE);
        String old = prefs().getString("javaz", "");
        // Every token issued so far now counts as expired, so main's first calls must renew the
        // token and be answered.
        server.expireTokens();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false) && settled(main) && newsShown(main) > 0);

        assertNotEquals(old, prefs().getString("javaz", "")); // a retry with the old token would never be answered
        // All three seeded news items show once the renewed token is used.
        assertEquals(3, newsShown(main));
        assertFalse(main.isFinishing());
        assertNull(startedNext());
    }

    /** Lets the calls a test started be answered, so that no loading dialog outlives it. */
    @After
    public void letCallsAnswer() throws Exception {
        waitFor(AppHost::nothingLoading);
    }

    // ---- helpers ----

    private verifyCodeActivity toVerify(loginActivity login) throws Exception {
        // The rules box must not be ticked yet, because sendPhone with true clicks it and a second
        // click would untick it.
        sendPhone(login, PHONE, true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(verifyCodeActivity.class);
    }

    private static void sendPhone(loginActivity login, String phone, boolean acceptRules) {
        ((EditText) login.findViewById(R.id.tell)).setText(phone);
        if (acceptRules) login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.send).performClick();
    }

    private static void enterCode(verifyCodeActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.code1)).setText(code);
        verify.findViewById(R.id.send).performClick();
    }

    private static Intent startedNext() {
        // Each call removes one intent from the application's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Items in the internal news list. */
    private static int newsShown(MainActivity main) {
        View list = main.findViewById(R.id.recyclerView);
        // Returns 0 while the news list is not in the layout yet, so waits can poll it safely.
        return list == null ? 0 : count(list);
    }
}
