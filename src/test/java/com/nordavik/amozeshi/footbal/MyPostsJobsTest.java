/*
 * Tests the drawer's "my posts" screen against the test server, with helpers from ClubJobsHost and
 * AppHost. mine seeds a list with a copy of its first item owned by ME and returns the new id.
 * openMyPosts reaches the screen through the main screen's drawer, and openEdit waits for a name
 * in a tab's list, then taps that row's edit button. The tests check that only owned items are
 * listed, that the edit screens start filled and save back under the same id, and that delete asks
 * for confirmation before removing the item.
 */
package com.nordavik.amozeshi.footbal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.nordavik.amozeshi.footbal.Classes.WorkaroundMapFragment;
import com.nordavik.amozeshi.footbal.Fragments.ClubFragment;
import com.nordavik.amozeshi.footbal.Fragments.ClubListFragment;
import com.nordavik.amozeshi.footbal.Fragments.CompetitioFragment;
import com.nordavik.amozeshi.footbal.Fragments.MyClubListFragment;
import com.nordavik.amozeshi.footbal.Fragments.MyCoachFragment;
import com.nordavik.amozeshi.footbal.Fragments.MyCompetitioFragment;
import com.nordavik.amozeshi.footbal.Fragments.coachFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.List;
import java.util.regex.Pattern;

/** The drawer's "my posts": the user's own clubs, coaches and competitions, edited and deleted on the server. */
public class MyPostsJobsTest extends ClubJobsHost {

    @Test
    public void myPostsShowOnlyTheUsersOwnItems() throws Exception {
        mine("bashgah", "باشگاه من");
        // The copy loses its id so publish gives it a new one, and ME owns it, so it should be
        // listed.
        JsonObject evening = server.item("mosabeghat", 1);
        evening.remove("id");
        evening.addProperty("_owner", ME);
        evening.addProperty("name", "مسابقه عصر من");
        evening.addProperty("timem", "5:16"); // five past four, its minute kept without the zero
        server.publish("mosabeghat", evening);
        mine("mosabeghat", "مسابقه من");
        myPostsActivity posts = openMyPosts();

        waitFor(() -> shown(posts, MyClubListFragment.class).contains("باشگاه من"));
        // A name from the seeded items owned by someone else must not show.
        assertFalse(shown(posts, MyClubListFragment.class).contains("ستارگان"));
        click(posts.findViewById(R.id.comp_tab));
        waitFor(() -> shown(posts, MyCompetitioFragment.class).contains("مسابقه من"));
        assertFalse(shown(posts, MyCompetitioFragment.class).contains("نونهالان"));
        // The stored "5:16" shows as 16:05, hour first with the minute padded to two digits.
        assertNotNull(item(frag(posts.getSupportFragmentManager(), MyCompetitioFragment.class).getView().findViewById(R.id.rcyclr), "ساعت 16:05"));
        click(posts.findViewById(R.id.coach_tab));
        // The user posted no coach, so the coach tab shows its empty-list text.
        waitFor(() -> shown(posts, MyCoachFragment.class).contains("موردی یافت نشد"));
        assertFalse(shown(posts, MyCoachFragment.class).contains("علی رضایی"));
    }

    @Test
    public void editOnTheListsPointsToMyPosts() throws Exception {
        MainActivity main = openClubsTab();
        View tabs = frag(main.getSupportFragmentManager(), ClubFragment.class).getView();
        // Each row pairs a sub-tab button with the fragment it shows. Holding both needs an Object
        // array, hence the casts below.
        Object[][] lists = {{R.id.club_tab, ClubListFragment.class}, {R.id.coach_tab, coachFragment.class}, {R.id.comp_tab, CompetitioFragment.class}};
        for (Object[] list : lists) {
            @SuppressWarnings("unchecked") Class<? extends Fragment> tab = (Class<? extends Fragment>) list[1];
            click(tabs.findViewById((Integer) list[0]));
            // The fragment may only be added after the tab click, so the edit button is looked up
            // once it exists.
            waitFor(() -> frag(main.getSupportFragmentManager(), tab) != null);
            click(frag(main.getSupportFragmentManager(), tab).getView().findViewById(R.id.edit));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("برای ویرایش یا حذف پست های خود به بخش «پست های من» بروید", shadowOf(dialog).getMessage().toString());
            // The positive button opens my posts. Finishing it sends the next round back to the
            // main screen's tabs.
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            next(myPostsActivity.class).finish();
        }
    }

    @Test
    public void anEditedClubKeepsItsItemWithNewFieldsMediaAndPlace() throws Exception {
        // before is the server's copy as first saved, so the checks below can tell changed fields
        // from kept ones.
        JsonObject before = server.item("bashgah", mine("bashgah", "باشگاه من"));
        myPostsActivity posts = openMyPosts();
        EditClubActivity edit = openEdit(posts, MyClubListFragment.class, "باشگاه من", EditClubActivity.class);
        // The fields start from the item that mine made: coach count 3 and city Karaj.
        assertEquals("3", text(edit, R.id.coachRow));
        assertEquals("کرج", edit.citySpinner.getSelectedItem().toString());

        type(edit.getWindow().getDecorView(), R.id.name, "باشگاه من نو");
        type(edit.getWindow().getDecorView(), R.id.coachRow, "5");
        // the second picture goes, a new one comes from the gallery
        View delete = item(edit.findViewById(R.id.rcyclr), "تصویر 2").findViewById(R.id.delete);
        delete.performClick();
        delete.performClick(); // a second tap while the row goes
        // Only the second picture goes, and the first stays in place.
        waitFor(() -> item(edit.findViewById(R.id.rcyclr), "تصویر 2") == null);
        assertNotNull(item(edit.findViewById(R.id.rcyclr), "تصویر 1"));
        // Storage permission is granted before the gallery pick. The new picture takes the second
        // slot's label.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(edit, edit.findViewById(R.id.add), true, picture("new.jpg", Color.GREEN), "تصویر 2");
        // the map is moved to the new place
        View map = ((WorkaroundMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // Dragging the map moves its center, so lat and lon must each move by more than 1e-4.
        drag(map, -120, 80);
        server.failNext("addClub"); // an error status: the screen stays for another try
        click(edit.findViewById(R.id.next));
        // The failed save must end its loading and leave the screen open for the second tap.
        waitFor(AppHost::nothingLoading);
        assertFalse(edit.isFinishing());
        click(edit.findViewById(R.id.next));

        waitFor(edit::isFinishing);
        // The save keeps the id, key1, owner, text and first picture, and gives file2 a new
        // "i"-prefixed upload URL. There is still one club for ME, so the edit replaced the item
        // instead of adding one.
        JsonObject after = server.item("bashgah", before.get("id").getAsInt());
        assertEquals(before.get("key1"), after.get("key1"));
        assertEquals(before.get("_owner"), after.get("_owner"));
        assertEquals("باشگاه من نو", after.get("name").getAsString());
        assertEquals(5, after.get("rowmorabi").getAsInt());
        assertEquals(before.get("text"), after.get("text"));
        assertEquals(before.get("file1"), after.get("file1"));
        assertEquals(before.get("filen1"), after.get("filen1"));
        assertNotEquals(before.get("file2"), after.get("file2"));
        assertTrue(after.get("file2").getAsString().matches("i" + Pattern.quote(server.url()) + "uploads/\\w+\\.jpg"));
        assertNotEquals(Double.parseDouble(before.get("lat").getAsString()), Double.parseDouble(after.get("lat").getAsString()), 1e-4);
        assertNotEquals(Double.parseDouble(before.get("lon").getAsString()), Double.parseDouble(after.get("lon").getAsString()), 1e-4);
        assertEquals(1, server.items("bashgah").stream().filter(i -> i.get("_owner").getAsString().equals(ME)).count());
    }

    @Test
    public void anEditedCoachAndCompetitionKeepTheirItems() throws Exception {
        // Both items come from mine, so the coach's cv and the competition's date and time start
        // from the first seeded items.
        int coach = mine("morabi", "مربی من");
        int comp = mine("mosabeghat", "مسابقه من");
        myPostsActivity posts = openMyPosts();

        click(posts.findViewById(R.id.coach_tab));
        EditCouchActivity editCoach = openEdit(posts, MyCoachFragment.class, "مربی من", EditCouchActivity.class);
        assertEquals("مدرک C آسیا، ده سال سابقه مربیگری در رده‌های پایه", text(editCoach, R.id.cv));
        type(editCoach.getWindow().getDecorView(), R.id.cv, "مدرک A آسیا");
        click(editCoach.findViewById(R.id.next));
        waitFor(editCoach::isFinishing);
        assertEquals("مدرک A آسیا", server.item("morabi", coach).get("sabeghe").getAsString());
        assertEquals("مربی من", server.item("morabi", coach).get("name").getAsString());

        click(posts.findViewById(R.id.comp_tab));
        EditCompActivity editComp = openEdit(posts, MyCompetitioFragment.class, "مسابقه من", EditCompActivity.class);
        click(editComp.findViewById(R.id.date_btn));
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> dayMonthYear = pickers(date.getWindow().getDecorView());
        assertEquals(5, dayMonthYear.get(0).getValue()); // the competition's own date, 1405/10/05
        // Changing the day from 5 to 12 must save the date as 1405/10/12.
        dayMonthYear.get(0).setValue(12);
        click(date.getButton(AlertDialog.BUTTON_POSITIVE));
        click(editComp.findViewById(R.id.time_btn));
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> hourMinute = pickers(time.getWindow().getDecorView());
        assertEquals(16, hourMinute.get(0).getValue());
        // The hour stays 16 and the minute becomes 45. The saved form "45:16" puts the minute
        // first, as the seeded "5:16" does.
        hourMinute.get(1).setValue(45);
        click(time.getButton(AlertDialog.BUTTON_POSITIVE));
        type(editComp.getWindow().getDecorView(), R.id.price, "25000");
        click(editComp.findViewById(R.id.next));
        waitFor(editComp::isFinishing);
        JsonObject saved = server.item("mosabeghat", comp);
        assertEquals("1405/10/12", saved.get("datem").getAsString());
        assertEquals("45:16", saved.get("timem").getAsString());
        assertEquals("25000", saved.get("priceticket").getAsString());
        assertEquals("مسابقه من", saved.get("name").getAsString());
    }

    /**
     * For each kind, delete asks first; no keeps the item and the screen, and yes removes the
     * item, toasts and closes the screen.
     */
    @Test
    public void deleteAsksFirstThenRemovesTheItem() throws Exception {
        int club = mine("bashgah", "باشگاه من");
        int coach = mine("morabi", "مربی من");
        int comp = mine("mosabeghat", "مسابقه من");
        myPostsActivity posts = openMyPosts();

        EditClubActivity edit = openEdit(posts, MyClubListFragment.class, "باشگاه من", EditClubActivity.class);
        click(edit.findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.no));
        assertFalse(edit.isFinishing());
        assertNotNull(server.item("bashgah", club));
        click(edit.findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        waitFor(edit::isFinishing);
        assertNull(server.item("bashgah", club));
        assertEquals("باشگاه مورد نطر حذف شد", ShadowToast.getTextOfLatestToast());

        click(posts.findViewById(R.id.coach_tab));
        EditCouchActivity editCoach = openEdit(posts, MyCoachFragment.class, "مربی من", EditCouchActivity.class);
        click(editCoach.findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        waitFor(editCoach::isFinishing);
        assertNull(server.item("morabi", coach));

        click(posts.findViewById(R.id.comp_tab));
        EditCompActivity editComp = openEdit(posts, MyCompetitioFragment.class, "مسابقه من", EditCompActivity.class);
        click(editComp.findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        waitFor(editComp::isFinishing);
        assertNull(server.item("mosabeghat", comp));
        // Only the user's three items were removed, so the lists are back to their seeded sizes.
        assertEquals(2, server.items("bashgah").size());
        assertEquals(1, server.items("morabi").size());
        assertEquals(1, server.items("mosabeghat").size());
    }

    // ---- helpers ----

    /** An item of the list that the signed-in user posted earlier (a copy of the admins' first one). Returns its id. */
    int mine(String list, String name) {
        // Copies the list's first item. Removing id makes publish assign a fresh one, and key1 is
        // built from the list and the name's hash so each seeded item gets its own key.
        JsonObject item = server.item(list, 1);
        item.remove("id");
        item.addProperty("_owner", ME);
        item.addProperty("key1", "k" + list + name.hashCode());
        item.addProperty("name", name);
        // Clubs also get a province, a city, a coach count of 3, and a second picture kept as an
        // "i"-prefixed URL in file2 and a plain one in filen2, the form the edit test compares
        // against.
        if (list.equals("bashgah")) {
            item.addProperty("ostan", "تهران");
            item.addProperty("city", "کرج");
            item.addProperty("rowmorabi", 3);
            item.addProperty("file2", "i" + server.url() + "uploads/club1b.jpg");
            item.addProperty("filen2", server.url() + "uploads/club1b.jpg");
        }
        return server.publish(list, item);
    }

    myPostsActivity openMyPosts() throws Exception {
        // My posts is reached from the main screen's drawer, after the clubs tab has been opened.
        MainActivity main = openClubsTab();
        click(drawerView(main, R.id.mypost));
        return next(myPostsActivity.class);
    }

    static <T extends Activity> T openEdit(myPostsActivity posts, Class<? extends Fragment> tab, String name, Class<T> screen) throws Exception {
        // The list loads from the server, so the row is looked for only once the name is shown.
        waitFor(() -> shown(posts, tab).contains(name));
        click(row(frag(posts.getSupportFragmentManager(), tab).getView().findViewById(R.id.rcyclr), name).findViewById(R.id.edit));
        return next(screen);
    }
}
