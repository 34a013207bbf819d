/*
 * Drives the stock tab's add-ad screen end to end against the local API server. Each test signs
 * in, fills the form, answers the gallery requests with photos and presses next, then reads what
 * the server stored. The server holds three stock items when a test starts, so the new ad is
 * fetched as item 4 and a failed post leaves the count at three. Each photo is a JPEG of its own
 * width, so the width read back from a stored file URL shows which pick ended up in which file
 * slot.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 7, the stock market: posting an ad from the stock tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fa") // the app's language: prices are typed under a Persian locale
public class AddStockJobsTest extends AppHost {
    static final String BUYER = StockJobsTest.BUYER;
    /**
     * The toast the screen shows once the server has taken a post; tests wait for it before
     * reading the stored ad.
     */
    static final String PUBLISHED = "آگهی شما ثبت و پس از تایید مدیر سیستم منتشر خواهد شد";

    @Test
    public void postAdWithPhotosPriceAndPlaceFromTheStockTab() throws Exception {
        signIn(BUYER);
        MainActivity main = StockJobsTest.openStockTab();
        View tab = StockJobsTest.stockTab(main);
        tab.findViewById(R.id.add).performClick(); // asks for storage and location first
        assertTrue(List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        // The activity started by this first click is the permission request;
        // next(AddStockActivity) below takes the screen that the second click starts after
        // grantAll.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        grantAll();
        Location here = new Location(LocationManager.GPS_PROVIDER); // the phone knows where it is: the map starts there
        here.setLatitude(35.7575);
        here.setLongitude(51.41);
        // The long press below lands on the map's middle, so the point it reports must be this
        // simulated fix.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        tab.findViewById(R.id.add).performClick();
        AddStockActivity add = next(AddStockActivity.class);

        ((EditText) add.findViewById(R.id.name)).setText("زانوبند");
        ((EditText) add.findViewById(R.id.des)).setText("سایز متوسط، تمیز");
        ((Spinner) add.findViewById(R.id.ostan)).setSelection(6); // تهران
        // Running the looper lets work posted by the province selection run before the city
        // spinner is set.
        idle();
        ((Spinner) add.findViewById(R.id.city)).setSelection(2); // تهران
        ((Spinner) add.findViewById(R.id.status)).setSelection(1); // در حد نو
        add.findViewById(R.id.yes).performClick();
        EditText price = add.findViewById(R.id.price);
        // Digits go in one at a time, as typing would, and the field regroups them: 2500000 reads
        // 2,500,000, and the server receives that grouped text.
        for (char digit : "2500000".toCharArray()) price.append(String.valueOf(digit));
        assertEquals("2,500,000", price.getText().toString());
        ((EditText) add.findViewById(R.id.address)).setText("پونک");
        ((EditText) add.findViewById(R.id.tell)).setText(BUYER);

        // ten photos at most; the first one replaced, the second one deleted
        RecyclerView photos = add.findViewById(R.id.rcyclr);
        // Widths 41 to 50, all 30 high, mark photo1 to photo10; each pick waits until the list has
        // grown to i items.
        for (int i = 1; i <= 10; i++) {
            add.findViewById(R.id.add).performClick();
            pick(add, photo("photo" + i + ".jpg", 40 + i, 30));
            int count = i;
            waitFor(() -> photos.getAdapter().getItemCount() == count);
        }
        // Whatever gallery request is still pending after ten picks; assertSame below shows that
        // the eleventh click started no new one.
        Object lastPick = shadowOf(add).peekNextStartedActivityForResult();
        add.findViewById(R.id.add).performClick();
        assertEquals("انتخاب بیشتر از 10 پست مجاز نیست", ShadowToast.getTextOfLatestToast());
        assertSame(lastPick, shadowOf(add).peekNextStartedActivityForResult());
        // Tapping row 0 opens the gallery again, and the pick replaces that photo in place with
        // other.jpg, 64 wide.
        row(photos, 0).performClick();
        pick(add, photo("other.jpg", 64, 48));
        waitFor(() -> name(photos, 0).equals("other.jpg"));
        // Deleting row 1 drops photo2.jpg, which leaves nine photos and moves photo3.jpg up to
        // position 1.
        row(photos, 1).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(9, photos.getAdapter().getItemCount());
        assertEquals("photo3.jpg", name(photos, 1));

        // With dx and dy at zero the press hits the map's middle, so lat and lng must equal the
        // simulated fix to 1e-6.
        longPress(add.getSupportFragmentManager().findFragmentById(R.id.map).getView(), 0, 0);
        assertEquals("محل شما مشخص شد", ShadowToast.getTextOfLatestToast());
        assertEquals(35.7575, add.lat, 1e-6);
        assertEquals(51.41, add.lng, 1e-6);

        add.findViewById(R.id.next).performClick();
        waitFor(() -> PUBLISHED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        JsonObject ad = server.item("stock", 4);
        assertEquals(BUYER, ad.get("_owner").getAsString());
        String[][] sent = {{"name", "زانوبند"}, {"text", "سایز متوسط، تمیز"}, {"ostan", "تهران"}, {"city", "تهران"},
                {"mahale", "پونک"}, {"price", "2,500,000"}, {"noe", "foroshi"}, {"status", "darhadno"}, {"moaveze", "yes"},
                {"numberphone", BUYER}, {"lat", add.lat + ""}, {"lon", add.lng + ""}};
        for (String[] field : sent) assertEquals(field[0], field[1], ad.get(field[0]).getAsString());
        // Slot 1 holds the 64-wide replacement, and slots 2 to 9 hold photo3 to photo10, so file i
        // is 40 + i + 1 wide (file2 is photo3, 43 wide). file10 is empty because only nine photos
        // are left.
        assertEquals(64, width(ad.get("file1").getAsString()));
        for (int i = 2; i <= 9; i++) assertEquals(40 + i + 1, width(ad.get("file" + i).getAsString()));
        assertEquals("", ad.get("file10").getAsString());
    }

    @Test
    public void postRequestAdWithoutPlaceAfterTheFieldChecks() throws Exception {
        signIn(BUYER);
        AddStockActivity add = openAddScreen();
        String[][] steps = {{"عنوان را مشخص کنید", "name", "توپ"}, {"توضیحات را وارد کنید", "des", "سایز ۵"},
                {"محل تقریبی خود را مشخص کنید", "address", "ونک"}, {"شماره تماس را مشخص کنید", "tell", "0912"},
                {"شماره تماس نامعتبر است", "tell", BUYER}};
        // Each press of next stops at the first field that is still wrong and shows its toast, and
        // then that field is filled: name, des, address and an empty tell, then a tell of 0912,
        // which gets its own toast before BUYER passes.
        for (String[] step : steps) {
            add.findViewById(R.id.next).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(add.getResources().getIdentifier(step[1], "id", add.getPackageName()))).setText(step[2]);
        }
        // None of the five rejected presses reached the server.
        assertEquals(3, server.items("stock").size());

        add.findViewById(R.id.request).performClick(); // a request has no price
        assertEquals(View.GONE, add.findViewById(R.id.priceCard).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.pricetitle).getVisibility());
        add.findViewById(R.id.next).performClick();
        waitFor(() -> PUBLISHED.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject ad = server.item("stock", 4);
        // With no long press, lat and lon stay 0.0. ostan and city keep the spinners' first
        // entries, status and moaveze go out as no, and with no photo file1 is empty.
        String[][] sent = {{"noe", "darkhasti"}, {"price", ""}, {"moaveze", "no"}, {"status", "no"}, {"lat", "0.0"},
                {"lon", "0.0"}, {"ostan", "آذربایجان شرقی"}, {"city", "آذرشهر"}, {"file1", ""}};
        for (String[] field : sent) assertEquals(field[0], field[1], ad.get(field[0]).getAsString());
    }

    @Test
    public void photosDeletedBeforeARetryAreNotSent() throws Exception {
        signIn(BUYER);
        AddStockActivity add = openAddScreen();
        ((EditText) add.findViewById(R.id.name)).setText("توپ");
        ((EditText) add.findViewById(R.id.des)).setText("سایز ۵");
        ((EditText) add.findViewById(R.id.address)).setText("ونک");
        ((EditText) add.findViewById(R.id.tell)).setText(BUYER);
        RecyclerView photos = add.findViewById(R.id.rcyclr);
        for (int i = 1; i <= 2; i++) {
            add.findViewById(R.id.add).performClick();
            pick(add, photo("photo" + i + ".jpg", 40 + i, 30));
            int count = i;
            waitFor(() -> photos.getAdapter().getItemCount() == count);
        }

        // With the server down the post fails; the test waits until the sending dialog closes and
        // checks that nothing was stored.
        server.stop(); // the server cannot be reached
        add.findViewById(R.id.next).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        assertEquals(3, server.items("stock").size());
        // startServer starts a new server and points api.base_url at it, and the test signs in to
        // that one before the retry.
        startServer(); // back again
        signIn(BUYER);

        // Row 1 is photo2.jpg, so the retry sends only photo1, 41 wide, and file2 goes out empty.
        row(photos, 1).findViewById(R.id.delete).performClick();
        idle();
        add.findViewById(R.id.next).performClick();
        waitFor(() -> PUBLISHED.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject ad = server.item("stock", 4);
        assertEquals(41, width(ad.get("file1").getAsString()));
        assertEquals("", ad.get("file2").getAsString());
    }

    @Test
    public void aPickThatCannotBeOpenedIsLeftOut_oneWithoutAFilePathIsNamedByItsAddress() throws Exception {
        signIn(BUYER);
        AddStockActivity add = openAddScreen();
        RecyclerView photos = add.findViewById(R.id.rcyclr);
        add.findViewById(R.id.add).performClick();
        // A file Uri in the cache with no file behind it: opening it fails, the screen shows its
        // error toast and adds no row.
        pick(add, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"))); // deleted since
        waitFor(() -> "مشکلی پیش آمده است. دوباره تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, photos.getAdapter().getItemCount());

        ClubJobsHost.mediaStore();
        Uri ball = ClubJobsHost.picture("ball.jpg", java.awt.Color.RED);
        // A null file makes the provider's _data column null, so the row takes the Uri's last path
        // segment, 1 here, as its name.
        ClubJobsHost.MediaStand.files.put(ball, null); // its provider keeps no file path
        add.findViewById(R.id.add).performClick();
        pick(add, ball);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(ball.getLastPathSegment(), name(photos, 0));
    }

    // ---- helpers ----

    private AddStockActivity openAddScreen() throws Exception {
        // With storage and location granted before the click, the tab opens the add screen instead
        // of asking for permissions.
        grantAll();
        StockJobsTest.stockTab(StockJobsTest.openStockTab()).findViewById(R.id.add).performClick();
        return next(AddStockActivity.class);
    }

    /** A JPEG of that size in the app's cache, as a gallery hands it over. */
    static Uri photo(String name, int width, int height) throws IOException {
        // Nothing is drawn, so the image is black; only its width and height matter, and tests
        // read the width back.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    static String name(RecyclerView photos, int position) {
        return text(row(photos, position), R.id.name);
    }

    /** The width of the picture the server keeps at that address. */
    static int width(String url) throws IOException {
        return ImageIO.read(new URL(url)).getWidth();
    }
}
