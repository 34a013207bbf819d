/*
 * These Robolectric tests drive the clubs tab of MainActivity against the fake server that the
 * ClubJobsHost base holds in `server`. Each test opens the tab with openClubsTab, polls with
 * waitFor until asynchronous loads show up, clicks rows found by their text, then checks views,
 * started intents, dialogs, toasts and what the server stored. Some tests first copy a seeded
 * item, drop its id and publish it with changed fields, so that the list load that follows
 * includes it. Robolectric's queues of started activities, dialogs and toasts are shared, so each
 * test reads the latest entry right after the click that produced it.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.RequestModels.DeleteRequest;
import com.nordavik.amozeshi.footbal.Fragments.ClubFragment;
import com.nordavik.amozeshi.footbal.Fragments.ClubListFragment;
import com.nordavik.amozeshi.footbal.Fragments.CompetitioFragment;
import com.nordavik.amozeshi.footbal.Fragments.coachFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 0's lists of clubs, coaches and competitions, their detail screens, reports and the province/city search. */
public class ClubListJobsTest extends ClubJobsHost {

    @Test
    public void listsShowTheServersItemsAndSendSeenIdsOnce() throws Exception {
        MainActivity main = openClubsTab();
        View clubs = frag(main.getSupportFragmentManager(), ClubListFragment.class).getView();
        // Both seeded clubs must be bound before any row is looked up, because the list loads off
        // the main thread.
        waitFor(() -> texts(clubs).contains("باشگاه فوتبال ستارگان") && texts(clubs).contains("آکادمی فوتبال البرز"));

        // opening a club marks it seen on this device
        click(row(clubs.findViewById(R.id.rcyclr), "ستارگان").findViewById(R.id.item));
        // The detail screen has to be closed before the list can be pulled again, and next() both
        // takes the started intent and launches it.
        next(clubActivity.class).finish();
        // Opening the detail leaves the server count at 64: the seen id is only recorded on the
        // device until the list is reloaded.
        assertEquals(64, server.item("bashgah", 1).get("view").getAsInt());

        // a pull on the list reloads it and sends the seen id, once
        SwipeRefreshLayout swipe = clubs.findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // The first pull sends the stored id, so the count goes from 64 to 65.
        assertEquals(65, server.item("bashgah", 1).get("view").getAsInt());
        // After the send, the device's pending-seen query returns no row, so the id is not kept
        // for later.
        assertFalse(new DATABASE(main).select_New_View(3).moveToNext());
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // A second pull has nothing left to send, so the count stays at 65.
        assertEquals(65, server.item("bashgah", 1).get("view").getAsInt());

        View tabs = frag(main.getSupportFragmentManager(), ClubFragment.class).getView();
        click(tabs.findViewById(R.id.coach_tab));
        waitFor(() -> shown(main, coachFragment.class).contains("علی رضایی"));
        click(tabs.findViewById(R.id.comp_tab));
        // A competition row shows its name and then, on a second line, its date and time.
        waitFor(() -> shown(main, CompetitioFragment.class).contains("جام زمستانی نونهالان\n5 دی 1405 ساعت 16:00"));
    }

    @Test
    public void anEmptyListShowsItsMessage() throws Exception {
        // the only coach's owner takes it down
        signIn("09120000001");
        // The delete call needs the session token that signIn stored in prefs under "javaz", so
        // signIn must come first.
        ApiProvider.provide().delete(new DeleteRequest("m0a1b2c3d4e5f607", "morabi"),
                java.util.Map.of("javaz", prefs().getString("javaz", ""))).execute();
        MainActivity main = openClubsTab();
        click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById(R.id.coach_tab));
        // The coach fragment is created only after the tab click, so the fragment's existence is
        // checked before its error view is read.
        waitFor(() -> frag(main.getSupportFragmentManager(), coachFragment.class) != null
                && frag(main.getSupportFragmentManager(), coachFragment.class).getView().findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertTrue(shown(main, coachFragment.class).contains("موردی یافت نشد"));
    }

    @Test
    public void clubDetailShowsTheClubWithMediaCallShareAndMap() throws Exception {
        // The copy has its id removed so that publish stores it as a new club, not as a
        // replacement for club 2.
        JsonObject video = server.item("bashgah", 2);
        video.remove("id");
        video.addProperty("name", "باشگاه فیلم اول");
        // The "v" before the link marks the entry as a video. It is not part of the link handed to
        // the player, as the final assertion of this test shows.
        video.addProperty("file1", "v" + server.url() + "uploads/clip.mp4"); // its first item is a video
        server.publish("bashgah", video);
        MainActivity main = openClubsTab();
        View clubs = frag(main.getSupportFragmentManager(), ClubListFragment.class).getView();
        waitFor(() -> row(clubs.findViewById(R.id.rcyclr), "ستارگان") != null);
        click(row(clubs.findViewById(R.id.rcyclr), "ستارگان").findViewById(R.id.item));
        clubActivity club = next(clubActivity.class);
        String shown = texts(club.getWindow().getDecorView());
        for (String text : new String[]{"باشگاه فوتبال ستارگان", "64", "4 نفر", "120 نفر", "آموزش فوتبال برای رده‌های سنی",
                "آذربایجان شرقی , تبریز خیابان ولیعصر، جنب پارک", "شماره تماس: 04133334444"}) {
            assertTrue(text, shown.contains(text));
        }
        // The second tile shows, and its play overlay stays hidden because that item is not a
        // video.
        assertEquals(View.VISIBLE, club.findViewById(R.id.f2).getVisibility());
        assertEquals(View.INVISIBLE, club.findViewById(R.id.play2).getVisibility());

        // an image tile opens the zoom dialog
        click(club.findViewById(R.id.f2));
        // getLatestDialog returns the dialog the click just opened, so it must be read before any
        // other dialog appears.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.img) instanceof ZoomageView);
        click(zoom.findViewById(R.id.back));
        assertFalse(zoom.isShowing());

        click(club.findViewById(R.id.call));
        // getNextStartedActivity removes the intent from the queue, so every started activity is
        // checked once, in order.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04133334444", dial.getData().toString());

        // the map dialog marks the club's place
        click(club.findViewById(R.id.map));
        Dialog map = ShadowDialog.getLatestDialog();
        assertTrue(map.isShowing());
        assertEquals("خیابان ولیعصر، جنب پارک", ((TextView) map.findViewById(R.id.next)).getText().toString());
        // A one-element array lets the map callback hand its result back out of the lambda.
        LatLng[] target = new LatLng[1];
        ((SupportMapFragment) club.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> target[0] = googleMap.getCameraPosition().target);
        // The map callback runs only when the main looper is idled.
        idle();
        // The camera target must equal the club's stored coordinates, to within 1e-6 degrees.
        assertEquals(38.08, target[0].latitude, 1e-6);
        assertEquals(46.2919, target[0].longitude, 1e-6);
        click(map.findViewById(R.id.back));

        // share sends the first picture with the club's text
        click(club.findViewById(R.id.share));
        Intent[] chooser = new Intent[1];
        // Share does not start its chooser at once, so the queue is polled until an intent
        // appears.
        waitFor(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("باشگاه فوتبال ستارگان"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the main picture plays the video that is the first item
        club.finish();
        click(row(clubs.findViewById(R.id.rcyclr), "فیلم اول").findViewById(R.id.item));
        click(next(clubActivity.class).findViewById(R.id.img));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(showVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "uploads/clip.mp4", play.getStringExtra("link"));
    }

    @Test
    public void coachAndCompetitionDetailsHideAnAddressPlayVideosAndShowTheDate() throws Exception {
        // This coach copy has zero coordinates, a video as its second item with a poster in
        // filen2, and an empty first item.
        JsonObject coach = server.item("morabi", 1);
        coach.remove("id");
        coach.addProperty("name", "مربی بی نشان");
        coach.addProperty("lat", "0");
        coach.addProperty("lon", "0");
        coach.addProperty("file2", "v" + server.url() + "uploads/clip.mp4");
        coach.addProperty("filen2", server.url() + "uploads/poster.png");
        coach.addProperty("file1", ""); // no first item
        coach.addProperty("filen1", "");
        server.publish("morabi", coach);
        MainActivity main = openClubsTab();
        View tabs = frag(main.getSupportFragmentManager(), ClubFragment.class).getView();

        click(tabs.findViewById(R.id.coach_tab));
        waitFor(() -> shown(main, coachFragment.class).contains("بی نشان"));
        click(row(frag(main.getSupportFragmentManager(), coachFragment.class).getView().findViewById(R.id.rcyclr), "بی نشان").findViewById(R.id.item));
        coachActivity detail = next(coachActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("مدرک C آسیا"));
        assertEquals("آذربایجان شرقی , تبریز", ((TextView) detail.findViewById(R.id.city)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play2).getVisibility());
        // The latest dialog is recorded so that later assertSame checks can prove no new dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(detail.findViewById(R.id.map));
        // With zero coordinates, the map button shows a toast that the address is hidden, instead
        // of a map dialog.
        assertEquals("آدرس دقیق مربی مخفی است", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        click(detail.findViewById(R.id.img)); // no first item: the main picture opens nothing
        assertSame(before, ShadowDialog.getLatestDialog());
        // The main picture starts no activity either, because the first item is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The second tile is the video, so it starts the player with the link, minus its "v"
        // marker.
        click(detail.findViewById(R.id.f2));
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(showVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.url() + "uploads/clip.mp4", video.getStringExtra("link"));
        detail.finish();

        click(tabs.findViewById(R.id.comp_tab));
        waitFor(() -> shown(main, CompetitioFragment.class).contains("نونهالان"));
        click(row(frag(main.getSupportFragmentManager(), CompetitioFragment.class).getView().findViewById(R.id.rcyclr), "نونهالان").findViewById(R.id.item));
        competitionActivity comp = next(competitionActivity.class);
        // The detail screen splits the date and the time that the list row shows together.
        assertEquals("5 دی", ((TextView) comp.findViewById(R.id.date)).getText().toString());
        assertEquals("16:00", ((TextView) comp.findViewById(R.id.time)).getText().toString());
        String shown = texts(comp.getWindow().getDecorView());
        assertTrue(shown.contains("جام و ۵ میلیون تومان") && shown.contains("زیر ۱۲ سال") && shown.contains("20000 ریال"));
    }

    @Test
    public void aCompetitionMinuteStoredWithoutItsZeroIsShownAfterAZero() throws Exception {
        JsonObject evening = server.item("mosabeghat", 1);
        evening.remove("id");
        evening.addProperty("name", "لیگ عصر");
        // The stored value puts the minute first, without its leading zero, and then the hour.
        // "5:16" must therefore come out as "16:05" in both the list and the detail screen.
        evening.addProperty("timem", "5:16"); // five past four
        server.publish("mosabeghat", evening);
        MainActivity main = openClubsTab();
        click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById(R.id.comp_tab));
        waitFor(() -> shown(main, CompetitioFragment.class).contains("لیگ عصر\n5 دی 1405 ساعت 16:05"));
        click(row(frag(main.getSupportFragmentManager(), CompetitioFragment.class).getView().findViewById(R.id.rcyclr), "لیگ عصر").findViewById(R.id.item));
        assertEquals("16:05", ((TextView) next(competitionActivity.class).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aReportedItemReachesTheServerWithItsKind() throws Exception {
        MainActivity main = openClubsTab();
        View tabs = frag(main.getSupportFragmentManager(), ClubFragment.class).getView();
        // Each row holds the tab button id, the fragment class of that tab, the text of the row to
        // report, and the kind the server should store.
        Object[][] cases = {{R.id.club_tab, ClubListFragment.class, "ستارگان", "bashgah"},
                {R.id.coach_tab, coachFragment.class, "علی رضایی", "morabi"},
                {R.id.comp_tab, CompetitioFragment.class, "نونهالان", "mosabeghat"}};
        for (Object[] c : cases) {
            // The cast is unchecked because the table holds plain Objects. The lambda below needs
            // it as a Fragment class.
            @SuppressWarnings("unchecked") Class<? extends androidx.fragment.app.Fragment> tab = (Class<? extends androidx.fragment.app.Fragment>) c[1];
            click(tabs.findViewById((Integer) c[0]));
            waitFor(() -> shown(main, tab).contains((String) c[2]));
            // Each row has its own report button, which opens a dialog with a text field and a yes
            // button.
            click(row(frag(main.getSupportFragmentManager(), tab).getView().findViewById(R.id.rcyclr), (String) c[2]).findViewById(R.id.report));
            Dialog report = ShadowDialog.getLatestDialog();
            type(report.getWindow().getDecorView(), R.id.text, "اطلاعات نادرست " + c[3]);
            click(report.findViewById(R.id.yes));
            waitFor(() -> !report.isShowing());
            assertEquals("گزارش تحویل داده شده", ShadowToast.getTextOfLatestToast());
        }
        // The server keeps the reports in the order they were sent, which is the order of the
        // cases.
        assertEquals(3, server.reports().size());
        for (int i = 0; i < 3; i++) {
            JsonObject stored = server.reports().get(i);
            assertEquals(cases[i][3], stored.get("noe").getAsString());
            // Every reported row is the item with id 1 in its list.
            assertEquals(1, stored.get("idrow").getAsInt());
            assertEquals("اطلاعات نادرست " + cases[i][3], stored.get("comment").getAsString());
            // The reporter's phone is the signed-in number that the host keeps in ME.
            assertEquals(ME, stored.get("phone").getAsString());
        }
    }

    @Test
    public void anErrorStatusLeavesTheClubListAndTheReportAsTheyWere() throws Exception {
        MainActivity main = openClubsTab();
        View clubs = frag(main.getSupportFragmentManager(), ClubListFragment.class).getView();
        waitFor(() -> texts(clubs).contains("ستارگان"));
        SwipeRefreshLayout swipe = clubs.findViewById(R.id.swipeRefreshLayout);
        // failNext makes only the next getClub call answer with an error status. The rows already
        // shown must survive it.
        server.failNext("getClub");
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(texts(clubs).contains("ستارگان"));

        click(row(clubs.findViewById(R.id.rcyclr), "ستارگان").findViewById(R.id.report));
        Dialog report = ShadowDialog.getLatestDialog();
        type(report.getWindow().getDecorView(), R.id.text, "اطلاعات نادرست");
        server.failNext("report");
        click(report.findViewById(R.id.yes));
        // The test waits until no loading dialog is left, then checks that the failed send left
        // the dialog open and stored nothing.
        waitFor(AppHost::nothingLoading);
        assertTrue(report.isShowing());
        assertTrue(server.reports().isEmpty());
        // Only one call was failed, so pressing yes again delivers the report and closes the
        // dialog.
        click(report.findViewById(R.id.yes)); // sent again, it arrives
        waitFor(() -> !report.isShowing());
        assertEquals(1, server.reports().size());
    }

    @Test
    public void searchFiltersTheCurrentListByProvinceThenCity() throws Exception {
        // The published competition sits in a different province and city, so that the filter can
        // tell it apart from the seeded one.
        JsonObject comp = server.item("mosabeghat", 1);
        comp.remove("id");
        comp.addProperty("name", "لیگ پایه کرج");
        comp.addProperty("ostan", "تهران");
        comp.addProperty("city", "کرج");
        server.publish("mosabeghat", comp);
        MainActivity main = openClubsTab();
        View search = main.findViewById(R.id.searchLayoutClub);
        Spinner ostan = search.findViewById(R.id.ostan), city = search.findViewById(R.id.city);
        RecyclerView found = main.findViewById(R.id.rcyclerClub);

        // The search button opens the province/city search. Its results go to a separate list,
        // filtered at first by the initial province.
        click(main.findViewById(R.id.search));
        waitFor(() -> city.getAdapter() != null && texts(found).contains("ستارگان"));
        assertFalse(texts(found).contains("البرز"));
        // Choosing this province swaps the results: one seeded club appears and the other
        // disappears.
        ostan.setSelection(6); // تهران
        waitFor(() -> texts(found).contains("آکادمی فوتبال البرز"));
        assertFalse(texts(found).contains("ستارگان"));
        // indexOf finds the spinner position of a city name, because the city list changes with
        // the province.
        city.setSelection(indexOf(city, "کرج"));
        // Choosing the other city in the same province empties the results of the club from this
        // province.
        waitFor(() -> !texts(found).contains("البرز"));
        city.setSelection(indexOf(city, "تهران"));
        waitFor(() -> texts(found).contains("آکادمی فوتبال البرز"));
        click(main.findViewById(R.id.search)); // closes the search

        // After switching to the competitions tab, the same search filters competitions instead of
        // clubs.
        click(frag(main.getSupportFragmentManager(), ClubFragment.class).getView().findViewById(R.id.comp_tab));
        click(main.findViewById(R.id.search));
        waitFor(() -> texts(found).contains("جام زمستانی نونهالان"));
        ostan.setSelection(6);
        waitFor(() -> texts(found).contains("لیگ پایه کرج"));
        assertFalse(texts(found).contains("نونهالان"));
    }
}
