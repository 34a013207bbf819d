/*
 * Robolectric tests for the news tab of MainActivity. Each test signs in through tab3, finds the
 * internal or foreign InNewsFragment and waits for its rows from the test server. It then clicks
 * rows and buttons and checks Persian dates, started intents, dialogs, toasts and what the server
 * recorded. The list, row and text helpers and the server come from AppHost. The helpers child,
 * openSearch and refreshSendsViews are imported from PostJobsTest. Row positions follow the order
 * the server sends, so each test waits for the full count (three internal, two foreign) before
 * touching any row.
 */
package com.nordavik.amozeshi.footbal;

import static com.nordavik.amozeshi.footbal.PostJobsTest.child;
import static com.nordavik.amozeshi.footbal.PostJobsTest.openSearch;
import static com.nordavik.amozeshi.footbal.PostJobsTest.refreshSendsViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Fragments.InNewsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, tab 3: internal and foreign news, their items, their search. */
public class NewsJobsTest extends AppHost {

    @Test
    public void internalNews_persianDate_refreshSendsSeenIds_moreExpandsText() throws Exception {
        MainActivity main = tab3();
        Fragment news = child(main, InNewsFragment.class);
        // Rows arrive asynchronously, and reading a row index before all three are bound would
        // look into a shorter list.
        waitFor(() -> count(news) == 3);
        View first = row(news, 2); // 2026-11-28 18:30, the oldest
        // The date is formatted in the Persian calendar with weekday and time; the comparison is
        // exact, including the comma with no space after it.
        assertEquals("شنبه,7 آذر 1405 ساعت 18:30", text(first, R.id.date));
        refreshSendsViews(server, news, "news");

        // The row is fetched again instead of reusing first, because the refresh reloaded the list
        // and its views.
        View row = row(news, 2);
        assertEquals(View.GONE, row.findViewById(R.id.descriptionText).getVisibility());
        // The description starts hidden and only the more button reveals it; only the start of the
        // text is checked.
        row.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.descriptionText).getVisibility());
        assertTrue(text(row, R.id.descriptionText).startsWith("تیم نوجوانان با پیروزی دو بر یک"));
    }

    @Test
    public void newsItem_shareUrlAlbumZoomVideoAndReport() throws Exception {
        MainActivity main = tab3();
        Fragment news = child(main, InNewsFragment.class);
        waitFor(() -> count(news) == 3);

        row(news, 1).findViewById(R.id.share).performClick(); // the video news, with a link
        // getNextStartedActivity takes the oldest recorded start off the application shadow's
        // queue, so reading it right after each click pairs every intent with the click that
        // caused it.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("گل‌های برتر هفته") && shared.contains("https://www.fifa.com/"));

        // A click on the whole row opens the item's link with ACTION_VIEW rather than sharing it.
        row(news, 1).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.fifa.com/", open.getDataString());

        row(news, 1).findViewById(R.id.video).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(showVideoActivity.class.getName(), play.getComponent().getClassName());
        // The video link is the test server's base url plus the item's upload path.
        assertEquals(server.url() + "uploads/news2.mp4", play.getStringExtra("link"));

        ViewPager album = row(news, 2).findViewById(R.id.mPager); // two pictures
        assertEquals(2, album.getAdapter().getCount());
        // The previous latest dialog is kept so that assertNotSame proves the image click opened a
        // new dialog rather than finding an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        album.getChildAt(0).findViewById(R.id.imageView).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotSame(before, zoom);
        assertTrue(zoom.isShowing() && zoom.findViewById(R.id.img) instanceof ZoomageView);
        // Closing the zoom through its back button keeps it from being the dialog that a later
        // step works with.
        zoom.findViewById(R.id.back).performClick();

        row(news, 0).findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.text)).setText("خبر نادرست");
        // The whole posted body is compared as a string, so the key order noe, idrow, comment,
        // phone must match; idrow is row 0's id, and phone is the number signed in by tab3.
        report.findViewById(R.id.yes).performClick();
        // Sending the report is asynchronous, and the delivered toast is the sign that the server
        // answered.
        waitFor(() -> "گزارش تحویل داده شده".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"noe\":\"news\",\"idrow\":3,\"comment\":\"خبر نادرست\",\"phone\":\"09122222222\"}",
                server.reports().get(0).toString());
        assertFalse(report.isShowing());
    }

    @Test
    public void foreignNews_persianDate_refreshSendsSeenIds_report() throws Exception {
        MainActivity main = tab3();
        // The foreign list is a second InNewsFragment, told apart only by its out argument, so
        // child() could return the wrong one and outNews is used instead.
        main.findViewById(R.id.out_tab).performClick();
        Fragment news = outNews(main);
        waitFor(() -> count(news) == 2);
        assertEquals("آخرین اخبار خارجی", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("پنجشنبه,19 آذر 1405 ساعت 09:00", text(row(news, 0), R.id.date)); // 2026-12-10
        refreshSendsViews(server, news, "outnews");

        row(news, 1).findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.yes).performClick();
        waitFor(() -> "گزارش تحویل داده شده".equals(ShadowToast.getTextOfLatestToast()));
        // Foreign reports still carry noe news; only idrow, row 1's id here, tells the items
        // apart.
        assertEquals(1, server.reports().get(0).get("idrow").getAsInt());
        assertEquals("news", server.reports().get(0).get("noe").getAsString());
    }

    @Test
    public void search_newsByTitleOrText() throws Exception {
        MainActivity main = tab3();
        // The call is made only to wait until the news fragment is on screen before the search
        // opens over it.
        child(main, InNewsFragment.class);
        RecyclerView results = openSearch(main);
        EditText query = main.findViewById(R.id.searchTEXT);
        query.setText("گل‌های برتر"); // a title
        // idle runs the main looper so the filter reaches the adapter before its count is read.
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).contains("گل‌های برتر هفته"));
        // The phrase occurs in an item's body only, so a match shows that the search covers text
        // as well as titles; the result row also carries the formatted date.
        query.setText("پنج بازیکن"); // in a text only
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).contains("تغییر قانون تعویض در رده‌های پایه"));
        assertTrue(texts(results).contains("چهارشنبه,18 آذر 1405 ساعت 10:05")); // 2026-12-09

        main.findViewById(R.id.search).performClick(); // close; the foreign news are searched on their tab
        main.findViewById(R.id.out_tab).performClick();
        outNews(main);
        results = openSearch(main);
        // query still refers to the toolbar field, which belongs to MainActivity and so is the
        // same view after the tab switch.
        query.setText("نامزدهای بهترین بازیکن");
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).contains("اعلام فهرست نامزدهای بهترین بازیکن سال"));
        assertTrue(texts(results).contains("پنجشنبه,19 آذر 1405 ساعت 09:00")); // 2026-12-10
    }

    // ---- helpers ----

    private MainActivity tab3() throws Exception {
        signIn("09122222222");
        MainActivity main = start(MainActivity.class); // the app starts on the news tab
        // The title check confirms the start screen is the internal news before any test relies on
        // that fragment.
        assertEquals("آخرین اخبار داخلی", ((TextView) main.findViewById(R.id.title)).getText().toString());
        return main;
    }

    /**
     * Works like PostJobsTest.child, but it also requires the out argument to be true, since both
     * news lists are InNewsFragment. It scans the child fragments of every top-level fragment,
     * keeps the last match that has a view, and waits until one exists.
     */
    private static Fragment outNews(MainActivity main) throws InterruptedException {
        // A one-element array lets the lambda hand its result out, because captured locals must be
        // effectively final.
        Fragment[] news = new Fragment[1];
        waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof InNewsFragment && f.getView() != null && f.getArguments().getBoolean("out")) news[0] = f;
            return news[0] != null;
        });
        return news[0];
    }
}
