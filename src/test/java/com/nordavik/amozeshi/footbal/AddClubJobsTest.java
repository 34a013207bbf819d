/*
 * Drives each add wizard as a user would, in Robolectric: a tab's add button starts the wizard,
 * each step is found by its fragment class after the looper is idled, and the last step's OK
 * either fetches prices, asks for Bazaar, or opens Bazaar's purchase screen. pay answers that
 * screen with a paid result for the sku, after which the wizard must finish and the last item in
 * the server list named like the sku must carry ME as _owner. The helpers and the server come from
 * ClubJobsHost. Failure paths check the toast, that the next step never appears and that nothing
 * is posted.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.nordavik.amozeshi.footbal.Fragments.ClubFragment;
import com.nordavik.amozeshi.footbal.Fragments.ClubListFragment;
import com.nordavik.amozeshi.footbal.Fragments.CompetitioFragment;
import com.nordavik.amozeshi.footbal.Fragments.coachFragment;
import com.nordavik.amozeshi.footbal.Fragments.compFactFragment;
import com.nordavik.amozeshi.footbal.Fragments.compInfoFragment;
import com.nordavik.amozeshi.footbal.Fragments.competitionMapFragment;
import com.nordavik.amozeshi.footbal.Fragments.couchInfoFragment;
import com.nordavik.amozeshi.footbal.Fragments.coucherFactFragment;
import com.nordavik.amozeshi.footbal.Fragments.coucherMapFragment;
import com.nordavik.amozeshi.footbal.Fragments.postCompFragment;
import com.nordavik.amozeshi.footbal.Fragments.postCoucherFragment;
import com.nordavik.amozeshi.footbal.Fragments.clubFactFragment;
import com.nordavik.amozeshi.footbal.Fragments.clubInfoFragment;
import com.nordavik.amozeshi.footbal.Fragments.clubMapFragment;
import com.nordavik.amozeshi.footbal.Fragments.postClubFragment;
import com.nordavik.amozeshi.footbal.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The add wizards of clubs, coaches and competitions, from tab 0's add buttons to the server, paid through Bazaar. */
public class AddClubJobsTest extends ClubJobsHost {

    /**
     * Bytes of the clip.mp4 the first test picks; the file uploaded as file2 is downloaded and
     * compared with these byte for byte.
     */
    static final byte[] CLIP = "a small mp4 clip".getBytes();

    /**
     * Runs after every test, so each flow that pays, including the one that reuses an older
     * purchase, must leave none of bashgah, morabi or mosabeghat owned; it fails when consumeOwned
     * returns true.
     */
    @After
    public void bazaarAccountLeftClean() {
        assertFalse("a purchase was left unconsumed", consumeOwned("bashgah", "morabi", "mosabeghat"));
    }

    @Test
    public void aPaidClubWithPicturesAndAVideoReachesTheServer() throws Exception {
        addClubActivity add = openAddClub();
        fillClubInfo(add);
        click(step(add, clubInfoFragment.class).findViewById(R.id.next));

        // A long press on the map sets the place; the toast confirms it, and the lat sent later is
        // asserted to be non-zero.
        longPress(step(add, clubMapFragment.class).findViewById(R.id.map), 20, 20);
        assertEquals("مکان باشگاه مشخص شد", ShadowToast.getTextOfLatestToast());
        click(step(add, clubMapFragment.class).findViewById(R.id.next));

        // the media step: three picks, one deleted, the first replaced
        View posts = step(add, postClubFragment.class);
        // Both pictures are picked with true and the clip with false; the rows are later found by
        // these file names.
        pick(add, posts.findViewById(R.id.add), true, picture("ball.jpg", Color.RED), "ball.jpg");
        pick(add, posts.findViewById(R.id.add), true, picture("team.jpg", Color.BLUE), "team.jpg");
        pick(add, posts.findViewById(R.id.add), false, galleryFile("clip.mp4", CLIP), "clip.mp4");
        // Deleting team.jpg leaves ball.jpg and clip.mp4; the second performClick on the same
        // delete view must not take out another row, which the later lookups of ball.jpg and
        // clip.mp4 would reveal.
        View delete = item(posts.findViewById(R.id.rcyclr), "team.jpg").findViewById(R.id.delete);
        delete.performClick();
        delete.performClick(); // a second tap while the row goes
        // waitFor polls until the row is gone, so the next lookup sees the list after the removal.
        waitFor(() -> item(posts.findViewById(R.id.rcyclr), "team.jpg") == null);
        // Tapping an existing row's item picks a file for that slot: field.jpg takes ball.jpg's
        // place, so the slots end as field.jpg, then clip.mp4.
        pick(add, item(posts.findViewById(R.id.rcyclr), "ball.jpg").findViewById(R.id.item), true, picture("field.jpg", Color.GREEN), "field.jpg");
        assertNull(item(posts.findViewById(R.id.rcyclr), "ball.jpg"));
        assertNotNull(item(posts.findViewById(R.id.rcyclr), "clip.mp4"));
        click(posts.findViewById(R.id.next));

        // the preview, then OK: Bazaar's purchase screen, paid by the test
        View fact = step(add, clubFactFragment.class);
        String preview = texts(fact);
        // Every typed value must appear in the preview, along with the cost 50000 تومان, the
        // CLUB_PRICE the second test expects from the server.
        for (String text : new String[]{"باشگاه نوجوانان کرج", "تهران , کرج", "3", "45", "آموزش فوتبال پایه", "میدان آزادی", "02632221111", "50000 تومان"}) {
            assertTrue(text, preview.contains(text));
        }
        // With slot 1 a picture and slot 2 the clip, only play2 is visible.
        assertEquals(View.INVISIBLE, fact.findViewById(R.id.play1).getVisibility());
        assertEquals(View.VISIBLE, fact.findViewById(R.id.play2).getVisibility());
        // Without Bazaar installed, OK only shows the install toast, as the second test checks, so
        // it is installed before the click.
        installBazaar();
        click(fact.findViewById(R.id.ok));
        pay(add, "bashgah");

        // The wizard finishing marks the end of the send; only then is the new item read from the
        // server.
        waitFor(add::isFinishing);
        JsonObject club = newItem("bashgah");
        assertEquals(ME, club.get("_owner").getAsString());
        assertEquals("باشگاه نوجوانان کرج", club.get("name").getAsString());
        assertEquals("آموزش فوتبال پایه", club.get("text").getAsString());
        assertEquals("تهران", club.get("ostan").getAsString());
        assertEquals("کرج", club.get("city").getAsString());
        assertEquals(3, club.get("rowmorabi").getAsInt());
        assertEquals(45, club.get("rowshagerd").getAsInt());
        assertEquals("02632221111", club.get("numberphone").getAsString());
        assertNotEquals(0, Double.parseDouble(club.get("lat").getAsString()), 0);
        // Each uploaded file comes back as a leading letter before the server URL, i on the .jpg
        // and v on the .mp4; file3 is empty because the deleted slot sent nothing.
        assertTrue(club.get("file1").getAsString().matches("i" + Pattern.quote(server.url()) + "uploads/\\w+\\.jpg"));
        assertTrue(club.get("file2").getAsString().matches("v" + Pattern.quote(server.url()) + "uploads/\\w+\\.mp4"));
        assertEquals("", club.get("file3").getAsString());
        // substring(1) drops that letter before downloading.
        assertArrayEquals(CLIP, download(club.get("file2").getAsString().substring(1)));
        // the first picture is the replacing (green) one
        Color first = new Color(ImageIO.read(new ByteArrayInputStream(download(club.get("file1").getAsString().substring(1)))).getRGB(8, 8));
        assertTrue(first.toString(), first.getGreen() > 200 && first.getRed() < 60 && first.getBlue() < 60);
        assertEquals("باشگاه با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theClubWizardStopsWithoutFieldsPlacePricesBazaarOrPayment() throws Exception {
        addClubActivity add = openAddClub();
        // Next on an empty info step must give the toast and add no map step.
        click(step(add, clubInfoFragment.class).findViewById(R.id.next));
        assertEquals("لطفا اطلاعات را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        assertNull(frag(add.getSupportFragmentManager(), clubMapFragment.class));
        fillClubInfo(add);
        click(step(add, clubInfoFragment.class).findViewById(R.id.next));

        // Without a long press, the map step refuses to go on.
        click(step(add, clubMapFragment.class).findViewById(R.id.next));
        assertEquals("مکان باشگاه را از روی نقشه انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertNull(frag(add.getSupportFragmentManager(), postClubFragment.class));
        longPress(step(add, clubMapFragment.class).findViewById(R.id.map), 20, 20);
        click(step(add, clubMapFragment.class).findViewById(R.id.next));
        View posts = step(add, postClubFragment.class);
        pick(add, posts.findViewById(R.id.add), true, picture("ball.jpg", Color.RED), "ball.jpg");
        click(posts.findViewById(R.id.next));
        View fact = step(add, clubFactFragment.class);

        // prices not fetched yet: OK fetches them; an error status stores nothing, and OK asks again
        prefs().edit().putBoolean("PRICE_OK", false).putString("CLUB_PRICE", "").apply();
        // failNext makes the server's next getPrice fail, so after the first OK and quiet(),
        // PRICE_OK is still false.
        server.failNext("getPrice");
        click(fact.findViewById(R.id.ok));
        quiet();
        assertFalse(prefs().getBoolean("PRICE_OK", false));
        click(fact.findViewById(R.id.ok));
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        assertEquals("50000", prefs().getString("CLUB_PRICE", ""));
        // Fetching prices must not start Bazaar's purchase screen.
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // no Bazaar on the phone
        click(fact.findViewById(R.id.ok));
        assertEquals("ابتدا کافه بازار را بر روی دستگاه خود نصب نمایید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // Bazaar opens its purchase screen; while it is unpaid, and when the user backs out of it, nothing is sent
        installBazaar();
        click(fact.findViewById(R.id.ok));
        // A one-element array lets the waitFor lambda keep the intent it found for the
        // receiveResult below.
        ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (buy[0] = shadowOf(add).getNextStartedActivityForResult()) != null);
        assertFalse(sending());
        shadowOf(add).receiveResult(buy[0].intent, Activity.RESULT_CANCELED, null);
        assertEquals("پرداخت انجام نشد", ShadowToast.getTextOfLatestToast());
        assertFalse(sending());
        assertFalse(add.isFinishing());
        // The bashgah list is expected to hold 2 items; a posted club would raise that count.
        assertEquals(2, server.items("bashgah").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theWizardsKeepTheirStepsWhenRecreated() throws Exception {
        MainActivity main = openClubsTab();
        grantAll();
        waitFor(() -> frag(main.getSupportFragmentManager(), ClubListFragment.class) != null);
        click(frag(main.getSupportFragmentManager(), ClubListFragment.class).getView().findViewById(R.id.add));
        // Built through Robolectric's controller from the intent MainActivity started, so that
        // recreate can be called on it.
        ActivityController<addClubActivity> wizard = Robolectric.buildActivity(addClubActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        fillClubInfo(wizard.get());
        click(step(wizard.get(), clubInfoFragment.class).findViewById(R.id.next));
        step(wizard.get(), clubMapFragment.class);

        addClubActivity again = wizard.recreate().get(); // e.g. the phone turned
        idle();
        // Exactly one clubInfoFragment must exist after recreation; a first step added again on
        // the new onCreate would make the count 2.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof clubInfoFragment).count());
        again.onBackPressed(); // back to the first step, not out of the wizard
        idle();
        assertFalse(again.isFinishing());
        assertNull(frag(again.getSupportFragmentManager(), clubMapFragment.class));
        assertNotNull(frag(again.getSupportFragmentManager(), clubInfoFragment.class));

        // the coach and competition wizards, recreated on their first step, show it once
        Object[][] others = {{R.id.coach_tab, coachFragment.class, addCoucherActivity.class, couchInfoFragment.class},
                {R.id.comp_tab, CompetitioFragment.class, addCompetitionActivity.class, compInfoFragment.class}};
        // Each row holds the tab button id, the tab's fragment, the wizard activity and its first
        // step, cast back out of the Object array below.
        for (Object[] other : others) {
            Class<? extends Fragment> tab = (Class<? extends Fragment>) other[1];
            click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById((Integer) other[0]));
            waitFor(() -> frag(main.getSupportFragmentManager(), tab) != null);
            click(frag(main.getSupportFragmentManager(), tab).getView().findViewById(R.id.add));
            // setup().recreate() recreates the wizard on its first step, before any input.
            FragmentActivity recreated = Robolectric.buildActivity((Class<? extends FragmentActivity>) other[2],
                    shadowOf(main).getNextStartedActivity()).setup().recreate().get();
            idle();
            assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream().filter(((Class<?>) other[3])::isInstance).count());
        }
    }

    @Test
    public void aPurchaseLeftUnconsumedPaysForTheNextClub() throws Exception {
        addClubActivity add = openAddClub();
        // Bazaar's account still holds a paid "bashgah" from before (its add never finished)
        installBazaar();
        // An IabHelper used outside the wizard buys bashgah with request code 1001; its purchase
        // intent is popped and answered as paid, so the account owns bashgah before the wizard
        // starts.
        IabHelper earlier = new IabHelper(add, "");
        earlier.launchPurchaseFlow(add, "bashgah", 1001, (result, purchase) -> { }, "");
        shadowOf(add).getNextStartedActivityForResult();
        earlier.handleActivityResult(1001, Activity.RESULT_OK, paid("bashgah"));
        assertNotNull(owned("bashgah"));

        fillClubInfo(add);
        click(step(add, clubInfoFragment.class).findViewById(R.id.next));
        longPress(step(add, clubMapFragment.class).findViewById(R.id.map), 20, 20);
        click(step(add, clubMapFragment.class).findViewById(R.id.next));
        View posts = step(add, postClubFragment.class);
        pick(add, posts.findViewById(R.id.add), true, picture("ball.jpg", Color.RED), "ball.jpg");
        click(posts.findViewById(R.id.next));
        // OK is the last input here and no pay call follows, so the wizard has to go through on
        // the purchase already owned.
        click(step(add, clubFactFragment.class).findViewById(R.id.ok));

        // The @After check then also shows that the reused purchase was consumed.
        waitFor(add::isFinishing);
        assertNull(shadowOf(add).getNextStartedActivityForResult()); // no second purchase
        assertEquals("باشگاه نوجوانان کرج", newItem("bashgah").get("name").getAsString());
    }

    @Test
    public void aPaidCoachWithoutAPlaceReachesTheServer() throws Exception {
        MainActivity main = openClubsTab();
        grantAll();
        click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById(R.id.coach_tab));
        waitFor(() -> frag(main.getSupportFragmentManager(), coachFragment.class) != null);
        click(frag(main.getSupportFragmentManager(), coachFragment.class).getView().findViewById(R.id.add));
        addCoucherActivity add = wizard(addCoucherActivity.class);

        View info = step(add, couchInfoFragment.class);
        type(info, R.id.name, "رضا کریمی");
        type(info, R.id.des, "مربی دروازه بانی");
        type(info, R.id.address, "ورزشگاه تختی");
        type(info, R.id.tell, "09123332211");
        // sabeghe, ostan and city are still empty, so this next must be refused.
        click(info.findViewById(R.id.next));
        assertEquals("لطفا اطلاعات را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        type(info, R.id.sabeghe, "مدرک B آسیا");
        choose(info.findViewById(R.id.ostan), "خراسان رضوی");
        choose(info.findViewById(R.id.city), "مشهد");
        click(info.findViewById(R.id.next));

        click(step(add, coucherMapFragment.class).findViewById(R.id.next)); // the place is optional
        View posts = step(add, postCoucherFragment.class);
        pick(add, posts.findViewById(R.id.add), true, picture("coach.jpg", Color.BLUE), "coach.jpg");
        click(posts.findViewById(R.id.next));

        View fact = step(add, coucherFactFragment.class);
        // The preview joins province and city with " , " and shows the coach price of 40000 تومان.
        assertTrue(texts(fact).contains("مدرک B آسیا") && texts(fact).contains("خراسان رضوی , مشهد") && texts(fact).contains("40000 تومان"));
        installBazaar();
        click(fact.findViewById(R.id.ok));
        pay(add, "morabi");

        waitFor(add::isFinishing);
        JsonObject coach = newItem("morabi");
        assertEquals("رضا کریمی", coach.get("name").getAsString());
        assertEquals("مدرک B آسیا", coach.get("sabeghe").getAsString());
        assertEquals("مشهد", coach.get("city").getAsString());
        // The map was never long-pressed, so lat reaches the server as 0.
        assertEquals(0, Double.parseDouble(coach.get("lat").getAsString()), 0);
        assertTrue(coach.get("file1").getAsString().endsWith(".jpg"));
        assertEquals("مربی با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidCompetitionWithItsDateTimeAndPlaceReachesTheServer() throws Exception {
        MainActivity main = openClubsTab();
        grantAll();
        click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById(R.id.comp_tab));
        waitFor(() -> frag(main.getSupportFragmentManager(), CompetitioFragment.class) != null);
        click(frag(main.getSupportFragmentManager(), CompetitioFragment.class).getView().findViewById(R.id.add));
        addCompetitionActivity add = wizard(addCompetitionActivity.class);

        View info = step(add, compInfoFragment.class);
        type(info, R.id.name, "جام بهاره");
        // With only the name typed, next is refused with the date-and-title toast.
        click(info.findViewById(R.id.next));
        assertEquals("تاریخ و عنوان مسابقه الزامیست", ShadowToast.getTextOfLatestToast());
        type(info, R.id.des, "مسابقات نونهالان");
        type(info, R.id.price, "15000");
        type(info, R.id.jayezeh1, "جام طلا");
        type(info, R.id.reng, "زیر ۱۰ سال");
        choose(info.findViewById(R.id.ostan), "فارس");
        choose(info.findViewById(R.id.city), "شیراز");

        click(info.findViewById(R.id.date_btn));
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // The pickers come back in day, month, year order: index 2 takes the year 1405, index 1
        // the month and index 0 the day.
        List<NumberPicker> dayMonthYear = pickers(date.getWindow().getDecorView());
        dayMonthYear.get(2).setValue(1405);
        dayMonthYear.get(1).setValue(11); // اسفند
        dayMonthYear.get(0).setValue(20);
        // Confirming stores the date; the step shows the day and month name, 20 اسفند, while datem
        // is sent as 1405/12/20, one above the month picker's 11.
        click(date.getButton(AlertDialog.BUTTON_POSITIVE));
        click(info.findViewById(R.id.time_btn));
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> hourMinute = pickers(time.getWindow().getDecorView());
        // Hour 18 and minute 30 show as 18:30 in the preview but are sent as timem 30:18, with the
        // minute first.
        hourMinute.get(0).setValue(18);
        hourMinute.get(1).setValue(30);
        click(time.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("20 اسفند", ((TextView) info.findViewById(R.id.date)).getText().toString());
        click(info.findViewById(R.id.next));

        click(step(add, competitionMapFragment.class).findViewById(R.id.next));
        assertEquals("مکان مسابقه را از روی نقشه انتخاب کنید", ShadowToast.getTextOfLatestToast());
        longPress(step(add, competitionMapFragment.class).findViewById(R.id.map), 20, 20);
        assertEquals("محل برگزاری مسابقه مشخص شد", ShadowToast.getTextOfLatestToast());
        click(step(add, competitionMapFragment.class).findViewById(R.id.next));
        View posts = step(add, postCompFragment.class);
        Uri cup = picture("cup.jpg", Color.YELLOW);
        MediaStand.files.put(cup, null); // its provider keeps no file path: the pick is named by its address
        pick(add, posts.findViewById(R.id.add), true, cup, cup.getLastPathSegment());
        prefs().edit().putBoolean("PRICE_OK", false).apply(); // the prices are fetched by the preview
        click(posts.findViewById(R.id.next));

        View fact = step(add, compFactFragment.class);
        // waitFor, since the competition cost of 30000 تومان shows only once the preview's own
        // price fetch answers.
        waitFor(() -> texts(fact).contains("30000 تومان"));
        assertEquals("20 اسفند", ((TextView) fact.findViewById(R.id.date)).getText().toString());
        assertEquals("18:30", ((TextView) fact.findViewById(R.id.time)).getText().toString());
        installBazaar();
        click(fact.findViewById(R.id.ok));
        pay(add, "mosabeghat");

        waitFor(add::isFinishing);
        JsonObject comp = newItem("mosabeghat");
        assertEquals("جام بهاره", comp.get("name").getAsString());
        assertEquals("1405/12/20", comp.get("datem").getAsString());
        assertEquals("30:18", comp.get("timem").getAsString());
        // priceticket is the ticket price typed on the first step, separate from the 30000 cost
        // shown in the preview.
        assertEquals("15000", comp.get("priceticket").getAsString());
        assertEquals("جام طلا", comp.get("jayezeh1").getAsString());
        assertEquals("شیراز", comp.get("city").getAsString());
        assertNotEquals(0, Double.parseDouble(comp.get("lat").getAsString()), 0);
        assertEquals("مسابقه با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    addClubActivity openAddClub() throws Exception {
        MainActivity main = openClubsTab();
        grantAll();
        waitFor(() -> frag(main.getSupportFragmentManager(), ClubListFragment.class) != null);
        click(frag(main.getSupportFragmentManager(), ClubListFragment.class).getView().findViewById(R.id.add));
        return wizard(addClubActivity.class);
    }

    /** The wizard the add button opened (the screens started before it are behind). */
    static <T extends Activity> T wizard(Class<T> type) throws Exception {
        // The empty while loop that follows pops every intent the wizard has started for result so
        // far, so pay and the null checks only see ones started later, such as Bazaar's purchase
        // screen.
        T add = next(type);
        while (shadowOf(add).getNextStartedActivityForResult() != null) ;
        return add;
    }

    /**
     * The first test later finds these values in the preview and on the server: coachRow 3 is sent
     * as rowmorabi, apprenticeRow 45 as rowshagerd, and ostan and city as chosen.
     */
    void fillClubInfo(FragmentActivity add) {
        View info = step(add, clubInfoFragment.class);
        type(info, R.id.name, "باشگاه نوجوانان کرج");
        type(info, R.id.des, "آموزش فوتبال پایه");
        type(info, R.id.address, "میدان آزادی");
        type(info, R.id.tell, "02632221111");
        type(info, R.id.coachRow, "3");
        type(info, R.id.apprenticeRow, "45");
        choose(info.findViewById(R.id.ostan), "تهران");
        choose(info.findViewById(R.id.city), "کرج");
    }

    /** The view of the wizard's step of that class (the steps stay added under the last one). */
    static View step(FragmentActivity add, Class<? extends Fragment> type) {
        // idle first lets pending fragment transactions from the last click run, so the new step
        // is attached before the lookup; the assertion message names the missing class.
        idle();
        Fragment f = frag(add.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), f);
        return f.getView();
    }

    /** Whether the "sending" screen of an add call is up. */
    static boolean sending() {
        // Only a showing ProgressDialog with exactly this message counts, so a waiting screen with
        // any other message does not; String.valueOf turns the CharSequence message into a String
        // for equals.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof ProgressDialog
                    && "درحال ارسال اطلاعات ...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) return true;
        }
        return false;
    }

    /** Bazaar's purchase screen answers "paid" for the sku. */
    static void pay(Activity screen, String sku) throws Exception {
        // A one-element array lets the polling lambda keep the purchase intent, which must carry
        // Bazaar's buy action and the expected sku before it is answered RESULT_OK with paid(sku).
        ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (buy[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(IabHelper.ACTION_BUY, buy[0].intent.getAction());
        assertEquals(sku, buy[0].intent.getStringExtra(IabHelper.ITEM_ID));
        shadowOf(screen).receiveResult(buy[0].intent, Activity.RESULT_OK, paid(sku));
    }

    JsonObject newItem(String list) {
        List<JsonObject> items = server.items(list);
        // The last item must carry ME as _owner, so a list with nothing added fails with "nothing
        // was added"; an empty list throws IndexOutOfBoundsException on get(-1) instead.
        JsonObject last = items.get(items.size() - 1);
        assertTrue("nothing was added", last.has("_owner") && last.get("_owner").getAsString().equals(ME));
        return last;
    }

    static byte[] download(String url) throws Exception {
        // Reads the whole body of the URL; try-with-resources closes the stream. Callers strip the
        // leading i or v from the stored file value first.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
