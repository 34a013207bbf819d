/*
 * Robolectric tests for the second main tab and its sub-tabs: competition videos, posts, analyses
 * and slow-motion videos. The file also holds the static helpers child, openSearch,
 * refreshSendsViews and item, which NewsJobsTest imports too. Each test signs in, opens the tab
 * through tab2, picks a sub-tab and waits for that fragment's rows from the test server. It then
 * checks clicks, dialogs, started intents, downloads and the server's view counts. The toolbar
 * search covers only the sub-tab shown, so after each switch the test closes it and opens it
 * again.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Adapters.analizAdapter;
import com.nordavik.amozeshi.footbal.Fragments.AnalizFragment;
import com.nordavik.amozeshi.footbal.Fragments.CompetitionVideoFragment;
import com.nordavik.amozeshi.footbal.Fragments.PostListFragment;
import com.nordavik.amozeshi.footbal.Fragments.SlowVideoFragment;
import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;
import com.nordavik.amozeshi.footbal.server.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Issue 8, tab 2: competition videos, posts, analysis and slow-motion videos; their search. */
public class PostJobsTest extends AppHost {

    @Test
    public void competitionVideos_refreshSendsSeenIds_videoPlaysItsLink() throws Exception {
        MainActivity main = tab2();
        Fragment videos = child(main, CompetitionVideoFragment.class);
        waitFor(() -> count(videos) == 2);
        refreshSendsViews(server, videos, "vediomosabeghat");

        row(videos, 0).findViewById(R.id.img).performClick(); // newest first: id 2
        // next gives the showVideoActivity that the thumbnail click started, so its intent and
        // views can be read.
        showVideoActivity player = next(showVideoActivity.class);
        assertEquals(server.url() + "uploads/comp2.mp4", player.getIntent().getStringExtra("link"));
        // A false analiz extra marks a plain video, unlike the analysis sub-tab's videos further
        // on.
        assertFalse(player.getIntent().getBooleanExtra("analiz", true));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        assertEquals(server.url() + "uploads/comp2.mp4", video.getVideoURIString());
        // The player sets the link on its VideoView and starts it at once.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void posts_persianDate_imageZoom_linkInBrowser_report() throws Exception {
        MainActivity main = tab2();
        main.findViewById(R.id.posts_tab).performClick();
        Fragment posts = child(main, PostListFragment.class);
        waitFor(() -> count(posts) == 2);
        // The row shows how long ago the post was made, so the Persian date is read from the
        // adapter's item through item().
        assertEquals("1405/9/10", item(posts, 1).getDate()); // 2026-12-01
        refreshSendsViews(server, posts, "post");

        // The earlier latest dialog is kept so that assertNotSame proves the picture click opened
        // the zoom dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(posts, 1).findViewById(R.id.img).performClick(); // the picture post
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotSame(before, zoom);
        assertTrue(zoom.isShowing() && zoom.findViewById(R.id.img) instanceof ZoomageView);

        row(posts, 0).findViewById(R.id.link).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.youtube.com/", browse.getDataString());

        row(posts, 1).findViewById(R.id.report).performClick();
        // Rows are newest first, so row 1 is the older post, and its id 1 is the idrow the report
        // carries.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.text)).setText("تبلیغ است");
        report.findViewById(R.id.yes).performClick();
        waitFor(() -> "گزارش تحویل داده شده".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"noe\":\"post\",\"idrow\":1,\"comment\":\"تبلیغ است\",\"phone\":\"09121111111\"}",
                server.reports().get(0).toString());
        assertFalse(report.isShowing());
    }

    @Test
    public void analysis_downloadAsksStoragePermissionThenWritesTheFile_videoOpensAsAnalysis() throws Exception {
        MainActivity main = tab2();
        main.findViewById(R.id.analiz_tab).performClick();
        Fragment analysis = child(main, AnalizFragment.class);
        waitFor(() -> count(analysis) == 2);
        refreshSendsViews(server, analysis, "analiz");
        // The expected file name is the analysis title plus .jpg, in the public Downloads
        // directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "تحلیل آرایش ۴-۳-۳ و پرس از جلو.jpg");

        row(analysis, 1).findViewById(R.id.download).performClick(); // the picture, no permission yet
        // With no grant, the click only requests both storage permissions and writes nothing.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertFalse(file.exists());

        // Only write permission is granted, and the second click proceeds, so that grant alone
        // lets the download run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(analysis, 1).findViewById(R.id.download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("تحلیل آرایش ۴-۳-۳ و پرس از جلو", ((TextView) progress.findViewById(R.id.title)).getText().toString());
        waitFor(() -> "دانلود تصویر با موفقیت پایان یافت".equals(ShadowToast.getTextOfLatestToast()));
        // On completion the counter reads 100 % with a trailing space, and the progress dialog is
        // closed.
        assertEquals("100 % ", ((TextView) progress.findViewById(R.id.count)).getText().toString());
        assertFalse(progress.isShowing());
        // The saved bytes are compared with a fresh read of the same url from the test server.
        try (InputStream served = new URL(server.url() + "uploads/analiz1.jpg").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // a download cancelled from its dialog lets the phone sleep again
        row(analysis, 1).findViewById(R.id.download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // quiet lets the cancelled download wind down before the latest wake lock is checked as
        // released.
        quiet();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        row(analysis, 0).findViewById(R.id.img).performClick(); // the video
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "uploads/analiz2.mp4", play.getStringExtra("link"));
        // An analysis video opens with analiz true, unlike the competition videos.
        assertTrue(play.getBooleanExtra("analiz", false));
    }

    @Test
    public void slowVideos_refreshSendsSeenIds_videoPlays() throws Exception {
        MainActivity main = tab2();
        main.findViewById(R.id.slow_tab).performClick();
        Fragment slow = child(main, SlowVideoFragment.class);
        waitFor(() -> count(slow) == 1);
        // The error view stays hidden while the list has rows.
        assertEquals(View.GONE, slow.getView().findViewById(R.id.error).getVisibility());
        refreshSendsViews(server, slow, "slowvideo");

        row(slow, 0).findViewById(R.id.img).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(showVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "uploads/slow1.mp4", play.getStringExtra("link"));
    }

    @Test
    public void emptyList_showsError() throws Exception {
        // Clearing the server's list before the start makes the first load return nothing.
        server.clear("slowvideo");
        MainActivity main = tab2();
        main.findViewById(R.id.slow_tab).performClick();
        Fragment slow = child(main, SlowVideoFragment.class);
        SwipeRefreshLayout swipe = slow.getView().findViewById(R.id.swipeRefreshLayout);
        // The test waits for the spinner to stop, because with zero rows there is no count to wait
        // for.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, count(slow));
        assertEquals(View.VISIBLE, slow.getView().findViewById(R.id.error).getVisibility());
    }

    @Test
    public void search_postsByTextOrCreator_inTheCurrentSubTab() throws Exception {
        MainActivity main = tab2();
        main.findViewById(R.id.posts_tab).performClick();
        child(main, PostListFragment.class);
        RecyclerView results = openSearch(main);
        EditText query = main.findViewById(R.id.searchTEXT);
        query.setText("ضربه");
        idle();
        // texts() gives the list's texts one per line; the third line of the single result holds
        // the matching post text.
        assertEquals("آموزش ضربه ایستگاهی", texts(results).split("\n")[2]);
        assertEquals(1, results.getAdapter().getItemCount());
        query.setText("مربی کانال"); // the creator of both posts
        idle();
        assertEquals(2, results.getAdapter().getItemCount());

        main.findViewById(R.id.search).performClick(); // close, go to analysis, search again
        main.findViewById(R.id.analiz_tab).performClick();
        child(main, AnalizFragment.class);
        results = openSearch(main);
        query.setText("ضربه"); // a post's text, not an analysis'
        idle();
        // Zero results show the search runs over the analyses only, not over the posts loaded
        // before.
        assertEquals(0, results.getAdapter().getItemCount());
        query.setText("کرنر");
        idle();
        assertEquals("بررسی خطاهای دفاعی در ضربات کرنر", texts(results).split("\n")[2]);

        main.findViewById(R.id.search).performClick();
        main.findViewById(R.id.slow_tab).performClick();
        child(main, SlowVideoFragment.class);
        results = openSearch(main);
        query.setText("تحلیل حرکت"); // the slow video's creator
        idle();
        assertEquals("حرکت آهسته: تکنیک شوت از راه دور", texts(results).split("\n")[2]);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private MainActivity tab2() throws Exception {
        signIn("09121111111");
        MainActivity main = start(MainActivity.class);
        // post_rlt opens the second main tab, and idle lets its fragment transaction run.
        main.findViewById(R.id.post_rlt).performClick();
        idle();
        return main;
    }

    /** Opens the toolbar search and waits until the list it searches has come from the server. */
    static RecyclerView openSearch(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.search).performClick();
        // The wait ends once no ProgressDialog is showing; a missing dialog also passes, so a list
        // that needs no loading does not block.
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return main.findViewById(R.id.rcycler);
    }

    /** Swipe to refresh: the ids seen on the list go to the server, which counts one view more for each. */
    static void refreshSendsViews(ApiServer server, Fragment fragment, String list) throws Exception {
        // Binding every position puts each id among those sent, so the check below can demand a
        // rise for every item.
        for (int i = 0; i < count(fragment); i++) row(fragment, i); // each row seen
        // The items as they stood before the refresh give each id's old view count.
        List<JsonObject> before = server.items(list);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        // Both conditions are needed: the spinner stopping alone could come before the reloaded
        // list is back to its full size.
        waitFor(() -> !swipe.isRefreshing() && count(fragment) == before.size());
        for (JsonObject item : before) {
            int id = item.get("id").getAsInt();
            // Each seen item rises by exactly one; for example, a view of 7 before must read 8
            // after.
            assertEquals(item.get("view").getAsInt() + 1, server.item(list, id).get("view").getAsInt());
        }
    }

    /** A post as its list holds it (the rows show how long ago it was posted, the item keeps the Persian date). */
    @SuppressWarnings("unchecked")
    static PostItem item(Fragment f, int position) throws Exception {
        // Reflection reads analizAdapter's private posts list. The posts list is backed by this
        // adapter class too, or the cast and field read would fail.
        Field posts = analizAdapter.class.getDeclaredField("posts");
        posts.setAccessible(true);
        return ((List<PostItem>) posts.get(list(f.getView()).getAdapter())).get(position);
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F child(MainActivity main, Class<F> type) throws InterruptedException {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // Scans the child fragments of every top-level fragment and keeps the last instance of
            // type that has a view, waiting until one exists; type.isInstance backs the unchecked
            // cast.
            for (Fragment tab : main.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return (F) found[0];
    }
}
