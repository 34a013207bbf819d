/*
 * Tests the user's own stock-market ads under native graphics and the Persian locale. openMyAds
 * signs in as BUYER, publishes a copy of the first stock ad owned by BUYER and named MINE, keeps
 * its id, and opens "my ads" from the drawer until only that ad is listed. The tests then check
 * the row's counters, sharing, opening and the filled editor, saving changes and photos back to
 * the same ad, and deleting after confirmation. Photo building and width reading come from
 * AddStockJobsTest, and list names from StockJobsTest.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 7, the stock market: the user's own ads from the drawer, to open, share, edit and delete. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fa") // the app's language
public class MyStockJobsTest extends AppHost {
    /**
     * BUYER is the same number StockJobsTest signs in with, and MINE is the name given to the
     * user's copy of the ad.
     */
    static final String BUYER = StockJobsTest.BUYER, MINE = "زانوبند";
    /**
     * Set by openMyAds to the server id of the user's ad, and read by the checks that follow.
     */
    int id;

    @Test
    public void myAdsListOnlyTheUsersAdsToOpenShareAndEdit() throws Exception {
        myStockActivity mine = openMyAds();
        RecyclerView list = mine.findViewById(R.id.rcyclr);
        View row = row(list, 0);
        // The row shows the view and number counters copied from the seeded ad.
        assertEquals("9", ((TextView) row.findViewById(R.id.view)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());

        row.findViewById(R.id.share).performClick();
        Intent share = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins the name, the description and the price with blank lines, the
        // price grouped by commas.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(MINE + "\n\nیک بار پوشیده شده، بدون ایراد.\n\nقیمت 1,200,000 تومان"));

        row.performClick();
        stockActivity ad = next(stockActivity.class);
        assertEquals(MINE, ((TextView) ad.findViewById(R.id.name)).getText().toString());
        ad.finish();

        // The editor starts with every field of the copied ad, both photos included.
        row.findViewById(R.id.edit).performClick();
        EditStockActivity edit = next(EditStockActivity.class);
        assertEquals(MINE, ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("1,200,000", ((EditText) edit.findViewById(R.id.price)).getText().toString());
        assertEquals("ولیعصر", ((EditText) edit.findViewById(R.id.address)).getText().toString());
        assertEquals(BUYER, ((EditText) edit.findViewById(R.id.tell)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.sell)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.yes)).isChecked());
        assertEquals("در حد نو", ((Spinner) edit.findViewById(R.id.status)).getSelectedItem());
        assertEquals("آذربایجان شرقی", ((Spinner) edit.findViewById(R.id.ostan)).getSelectedItem());
        assertEquals("تبریز", ((Spinner) edit.findViewById(R.id.city)).getSelectedItem());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rcyclr)).getAdapter().getItemCount());
    }

    @Test
    public void editAdSavesChangedFieldsAndPhotosUnderTheSameAd() throws Exception {
        EditStockActivity edit = openEditor();
        ((EditText) edit.findViewById(R.id.name)).setText("زانوبند نو");
        EditText price = edit.findViewById(R.id.price);
        // The price is typed digit by digit into an empty field, so the grouping is applied while
        // typing: "900000" becomes "900,000".
        price.setText("");
        for (char digit : "900000".toCharArray()) price.append(String.valueOf(digit));
        assertEquals("900,000", price.getText().toString());
        ((Spinner) edit.findViewById(R.id.status)).setSelection(0); // نو
        // Choosing no switches the exchange option off, which saves moaveze as "no".
        edit.findViewById(R.id.no).performClick();

        RecyclerView photos = edit.findViewById(R.id.rcyclr);
        // The first photo is deleted and a 70 by 50 one is added, so the list is back to two
        // photos.
        View delete = row(photos, 0).findViewById(R.id.delete);
        delete.performClick();
        delete.performClick(); // a second tap while the row goes
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.add).performClick();
        pick(edit, AddStockJobsTest.photo("new.jpg", 70, 50));
        waitFor(() -> photos.getAdapter().getItemCount() == 2);

        edit.findViewById(R.id.next).performClick();
        waitFor(() -> AddStockJobsTest.PUBLISHED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        // Four stock ads remain, so the save updated the user's ad instead of adding one.
        assertEquals(4, server.items("stock").size());
        JsonObject ad = server.item("stock", id);
        // With the first photo gone, the old second photo moves to file1 and filen1, the new one
        // becomes file2 with width 70, and file3 stays empty.
        String second = server.item("stock", 1).get("file2").getAsString();
        String[][] saved = {{"key1", "kbuyer0001"}, {"name", "زانوبند نو"}, {"price", "900,000"}, {"status", "no"},
                {"moaveze", "no"}, {"noe", "foroshi"}, {"mahale", "ولیعصر"}, {"city", "تبریز"}, {"lat", "38.08"},
                {"file1", second}, {"filen1", second}, {"file3", ""}};
        for (String[] field : saved) assertEquals(field[0], field[1], ad.get(field[0]).getAsString());
        assertEquals(70, AddStockJobsTest.width(ad.get("file2").getAsString()));
    }

    @Test
    public void deleteAdAfterConfirming() throws Exception {
        EditStockActivity edit = openEditor();
        edit.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the confirmation and keeps the ad. Yes deletes it, shows the toast and
        // finishes the editor, leaving three ads.
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());
        assertNotNull(server.item("stock", id));

        edit.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> "آگهی مورد نطر حذف شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        assertNull(server.item("stock", id));
        assertEquals(3, server.items("stock").size());
    }

    // ---- helpers ----

    /** The user's one ad (a copy of the shoes with both photos) and the drawer's "my ads" showing it. */
    private myStockActivity openMyAds() throws Exception {
        signIn(BUYER);
        JsonObject ad = server.item("stock", 1);
        // Removing id, date and time lets publish assign fresh ones. key1 is fixed so the save
        // test can check it is kept.
        for (String field : new String[]{"id", "date", "time"}) ad.remove(field);
        ad.addProperty("_owner", BUYER);
        ad.addProperty("numberphone", BUYER);
        ad.addProperty("key1", "kbuyer0001");
        ad.addProperty("name", MINE);
        id = server.publish("stock", ad);
        MainActivity main = start(MainActivity.class);
        drawerView(main, R.id.myStock).performClick();
        myStockActivity mine = next(myStockActivity.class);
        // Waits until the list holds only MINE, so ads owned by others are not shown.
        waitFor(() -> StockJobsTest.names(mine.findViewById(R.id.rcyclr)).equals(List.of(MINE))); // not the others' ads
        return mine;
    }

    private EditStockActivity openEditor() throws Exception {
        // Opens the editor from the edit button of the only row in "my ads".
        row(openMyAds().findViewById(R.id.rcyclr), 0).findViewById(R.id.edit).performClick();
        return next(EditStockActivity.class);
    }
}
