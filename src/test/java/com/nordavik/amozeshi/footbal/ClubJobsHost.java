/*
 * Test helpers for the tab-0 club, coach and competition screens. They sign in and open the main
 * screen on tab 0, find and click rows by their visible texts, type into fields, drag the map,
 * choose spinner items and pick pictures or videos through the app's choice dialog. The MediaStand
 * provider shares its static Uri-to-file map with galleryFile and picture, which write bytes into
 * the cache and register Uris that the app can query and open. Before each test, mediaStore clears
 * that map and registers the provider, so Uri numbering restarts at 1.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Helpers of the club / coach / competition job tests: the screens of tab 0 and a phone's media store. */
abstract class ClubJobsHost extends AppHost {

    static final String ME = "09125550000";

    @Before
    public void phone() {
        mediaStore();
    }

    /** The phone's media store answers gallery picks and shares; its type table knows the usual files. */
    static void mediaStore() {
        // galleryFile and insert both number new Uris by the map's size, so clearing it starts
        // them again at 1.
        MediaStand.files.clear();
        Robolectric.setupContentProvider(MediaStand.class, "media");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    /** The app as a signed-in user left it on tab 0 (clubs, coaches, competitions). */
    MainActivity openClubsTab() throws Exception {
        signIn(ME);
        // The tab is stored before the screen starts, so the main screen opens on tab 0; the wait
        // holds until PRICE_OK has been set true in Prefs.
        prefs().edit().putInt("ACTIVE_TAB", 0).apply();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> prefs().getBoolean("PRICE_OK", false));
        return main;
    }

    /** The texts of the screen's sub-tab list, "" while it is not shown. */
    static String shown(FragmentActivity screen, Class<? extends Fragment> tab) {
        Fragment f = frag(screen.getSupportFragmentManager(), tab);
        return f == null || f.getView() == null ? "" : texts(f.getView());
    }

    /** The row (or any view) under root whose texts contain text. */
    static View row(ViewGroup list, String text) {
        // Only direct children are checked, so in a list this finds a row that is laid out, and
        // the first child whose texts contain the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static void click(View view) {
        // A null view fails here as an assertion rather than as a NullPointerException, and idle
        // then runs what the click posted.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A drag across the map view. */
    static void drag(View map, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves at 10 ms steps each cover a tenth of the way: with dx 100 the finger passes
        // x+10, x+20 and so on up to x+100, then lifts at t+110. Event times are built from t, not
        // read from the clock.
        for (int i = 1; i <= 10; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static void choose(Spinner spinner, String item) {
        // The first idle lets pending work fill the spinner's adapter before the item is looked
        // up; the second runs what the selection posted.
        idle();
        spinner.setSelection(indexOf(spinner, item));
        idle();
    }

    static int indexOf(Spinner spinner, String item) {
        // Items are matched by toString, and an absent item fails the test with its text as the
        // message.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) return i;
        }
        throw new AssertionError(item);
    }

    /** Opens the picture/video choice from target, picks uri in the gallery and waits until the list shows name. */
    static void pick(Activity screen, View target, boolean picture, Uri uri, String name) throws Exception {
        click(target);
        // The target's click shows the choice dialog, taken as the latest dialog, and its pic or
        // video button opens the gallery that pick(screen, uri) answers.
        Dialog choice = ShadowDialog.getLatestDialog();
        click(choice.findViewById(picture ? R.id.pic : R.id.video));
        Intent gallery = pick(screen, uri);
        if (picture) assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        else assertEquals("video/*", gallery.getType());
        RecyclerView list = screen.findViewById(R.id.rcyclr);
        waitFor(() -> item(list, name) != null);
    }

    /** The row of the list showing text, scrolled into sight; null if no row shows it. */
    static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to first, because row only looks at children that are laid
            // out, and a RecyclerView lays out just the rows in sight.
            list.scrollToPosition(i);
            idle();
            View row = row(list, text);
            if (row != null) return row;
        }
        return null;
    }

    static List<NumberPicker> pickers(View root) {
        List<NumberPicker> found = new ArrayList<>();
        // The search goes depth first and does not look inside a NumberPicker it has found.
        if (root instanceof NumberPicker) found.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(pickers(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    static Uri picture(String name, Color color) throws Exception {
        // A solid 64 by 48 picture, so pictures of different colors give different JPEG bytes.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return galleryFile(name, out.toByteArray());
    }

    /** A file in the phone's gallery; returns its media-store Uri. */
    static Uri galleryFile(String name, byte[] content) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        String kind = name.endsWith(".mp4") ? "video" : "images";
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (MediaStand.files.size() + 1));
        MediaStand.files.put(uri, file);
        // The content resolver opens the DCIM file again on each openInputStream of the Uri. The
        // supplier cannot throw a checked exception, so a missing file comes out as
        // IllegalStateException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /**
     * The phone's media store (authority "media") as the app uses it: a picked item's type, _data path (none for an
     * item whose file is put here as null) and bytes, and the images that a share inserts.
     */
    public static class MediaStand extends ContentProvider {
        /**
         * The map is static, so the provider instance that Robolectric creates and the static
         * helpers share the same entries; a Uri mapped to null still counts in its size.
         */
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private static File file(Uri uri) {
            return files.get(uri);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query answers one row with the single _data column, whatever the projection or
            // selection; the value is null for a Uri that is mapped to null or not mapped at all.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file(uri) == null ? null : file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().contains("/video/") ? "video/mp4" : "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The item's number and its file name both come from the map's size: on an empty
            // store, an insert into base yields base/1, backed by shared0.jpg in the cache.
            Uri item = Uri.parse(uri + "/" + (files.size() + 1));
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared" + files.size() + ".jpg");
            files.put(item, file);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 only when the mapped file was removed from disk; the entry stays in files,
            // so later numbers still count it.
            return file(uri).delete() ? 1 : 0;
        }
    }
}
