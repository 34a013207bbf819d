/*
 * These Robolectric tests drive the learn content screen and the favourites list that opens from
 * the drawer. The test signs in and checks that the favourites start empty. It then opens
 * showContentActivity with the extras a list would pass and waits for the server's body text. It
 * toggles the mark, reopens favourites, opens the one row, and unmarks it again. The mark state is
 * kept in prefs under the item's id.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavik.amozeshi.footbal.Fragments.LearnFavFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, learn content: a learn item with its text from the server, marked as a favourite; the favourites list. */
public class LearnJobsTest extends AppHost {

    /**
     * The body text the fake server returns for learn item 11. The content screen is finished
     * loading once its text view holds exactly this.
     */
    static final String PASS_TEXT = "پای تکیه‌گاه را کنار توپ بگذارید و با داخل پای دیگر، از وسط توپ ضربه بزنید. بدن را روی توپ نگه دارید تا توپ روی زمین بماند.";

    @Test
    public void learnItem_showsItsTextAndIsMarked_favouritesListOpensItAgain() throws Exception {
        signIn("09123333333");
        MainActivity main = start(MainActivity.class);
        LearnFavFragment favs = openFavourites(main);
        // The error view being visible is how an empty favourites list shows itself.
        waitFor(() -> favs.getView().findViewById(R.id.error).getVisibility() == View.VISIBLE); // none marked yet

        // a learn item as the lists open it (no screen of this app lists the learn items themselves any more)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), showContentActivity.class)
                .putExtra("title", "پاس کوتاه با داخل پا").putExtra("id", 11)
                .putExtra("img", "https://api.example/uploads/Learn/load/pass.png");
        showContentActivity content = start(showContentActivity.class, intent);
        waitFor(() -> PASS_TEXT.equals(text(content, R.id.text)));
        assertEquals("پاس کوتاه با داخل پا", text(content, R.id.title));
        // The mark drawable means "not a favourite". After a click, the screen must switch to
        // demark and toast that the item was added.
        assertEquals(R.drawable.mark, mark(content));
        content.findViewById(R.id.mark).performClick();
        assertEquals("این مطلب به علاقه مندی ها اضافه شد", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.demark, mark(content));
        content.finish();

        LearnFavFragment again = openFavourites(main);
        RecyclerView list = again.getView().findViewById(R.id.rcyclerFAV);
        // The row count is polled first, and then idle lets the row finish binding before its text
        // is read.
        waitFor(() -> count(list) == 1);
        idle();
        // texts joins each text view's content followed by a newline, so one row with only a title
        // gives the title plus a newline.
        assertEquals("پاس کوتاه با داخل پا\n", texts(list));
        assertEquals(View.GONE, again.getView().findViewById(R.id.error).getVisibility());
        row(list, 0).performClick();
        showContentActivity reopened = next(showContentActivity.class);
        waitFor(() -> PASS_TEXT.equals(text(reopened, R.id.text)));
        // Opening the item from favourites must already show it as marked.
        assertEquals(R.drawable.demark, mark(reopened));
        reopened.findViewById(R.id.mark).performClick();
        assertEquals("این مطلب از علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
        // The default passed is true, so a false result proves that false was written under key
        // "11", the item's id, and not merely that the key is missing.
        assertFalse(prefs().getBoolean("11", true));
    }

    /** Drawer → favourites: FavActivity opens on the learn favourites. */
    private static LearnFavFragment openFavourites(MainActivity main) throws Exception {
        // The drawer item starts FavActivity, and next() launches it so its fragment can be read.
        drawerView(main, R.id.fav).performClick();
        FavActivity fav = next(FavActivity.class);
        Fragment shown = fav.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof LearnFavFragment);
        return (LearnFavFragment) shown;
    }

    private static int mark(showContentActivity content) {
        // Robolectric's drawable shadow gives the resource id the current icon was created from,
        // which lets the test tell mark from demark.
        return shadowOf(((ImageView) content.findViewById(R.id.mark)).getDrawable()).getCreatedFromResId();
    }
}
