/*
 * Robolectric tests of the home tab's month cards. Each test signs in a user, writes the auto_sync
 * setting as "0", records device photos in Room for chosen months and then starts the home screen.
 * The tests check the year label, the number of month cards, the year picker, the search box and
 * what a card tap opens. now fixes the current year and month for the whole test. card only finds
 * cards that are laid out, so a card must be scrolled into view before it is looked for.
 */
package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ShowMonthActivity;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private Store.User user;
    /**
     * Read when the test instance is created, so the year and month stay the same through a test.
     */
    private final Calendar now = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Tia");
        HomeDriver.setting(user, "auto_sync", "0");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /** A photo on the device taken in the given month (0-based) and year, known to Room as the scan leaves it. */
    private void photo(int year, int month) throws Exception {
        Calendar c = Calendar.getInstance();
        // Day 10 at noon keeps the photo's time well inside the month, away from the month
        // boundaries.
        c.set(year, month, 10, 12, 0);
        HomeDriver.row(user, DeviceMedia.photo("Camera", c.getTimeInMillis(), false), "image/jpeg", "0", "", 0);
    }

    private static String monthName(int month) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the month: on the 31st, setting February would otherwise roll
        // over into March and return the wrong name.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month);
        // English names, to match the literal names such as "March" and "January" that the tests
        // compare against.
        return new SimpleDateFormat("MMMM", Locale.ENGLISH).format(c.getTime());
    }

    /** The month card showing this name, laid out in the months row. */
    private static View card(HomeScreenActivity home, String name) {
        RecyclerView months = home.findViewById(R.id.rev_month_view);
        for (int i = 0; i < months.getChildCount(); i++) {
            View card = months.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.txt_month)).getText().toString())) {
                return card;
            }
        }
        // Returns null when no laid-out card shows the name, so a caller's performClick then
        // throws NullPointerException.
        return null;
    }

    @Test
    public void monthsOfTheYearShowTheirPhotosAndOpenTheMonthScreen() throws Exception {
        photo(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        HomeScreenActivity home = HomeDriver.start();
        TextView year = home.findViewById(R.id.txt_year);
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), year.getText().toString());
        RecyclerView months = home.findViewById(R.id.rev_month_view);
        // The current year shows January up to the current month; Calendar months start at 0, so
        // in May (4) there are 5 cards.
        assertEquals(now.get(Calendar.MONTH) + 1, months.getAdapter().getItemCount());

        card(home, monthName(now.get(Calendar.MONTH))).performClick();
        Intent open = HomeDriver.startedActivity();
        assertEquals(ShowMonthActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(monthName(now.get(Calendar.MONTH)), open.getStringExtra("month"));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), open.getStringExtra("year"));
    }

    @Test
    public void yearPickerShowsTheMonthsOfTheChosenYear() throws Exception {
        int last = now.get(Calendar.YEAR) - 1;
        photo(last, Calendar.MARCH);
        HomeScreenActivity home = HomeDriver.start();
        AppDriver.tap(home, R.id.txt_year);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView years = picker.findViewById(R.id.rev_year);
        // Scrolling brings the row of the wanted year into layout, so the loop below can find it
        // by its text.
        years.scrollToPosition(last - 1930);
        AppDriver.idle();
        for (int i = 0; i < years.getChildCount(); i++) {
            if (String.valueOf(last).equals(((TextView) years.getChildAt(i).findViewById(R.id.txt_row_year)).getText().toString())) {
                years.getChildAt(i).performClick();
            }
        }
        // The picker's OK button applies the chosen year to the home tab.
        picker.findViewById(R.id.txt_year_ok).performClick();
        AppDriver.idle();

        assertEquals(String.valueOf(last), ((TextView) home.findViewById(R.id.txt_year)).getText().toString());
        RecyclerView months = home.findViewById(R.id.rev_month_view);
        // A past year shows all 12 month cards.
        assertEquals(12, months.getAdapter().getItemCount());
        // The test expects March near position 9 and December at position 0, so the cards run from
        // December back to January.
        months.scrollToPosition(9);
        AppDriver.idle();
        card(home, "March").performClick();
        assertEquals("March", HomeDriver.startedActivity().getStringExtra("month"));
        months.scrollToPosition(0);
        AppDriver.idle();
        card(home, "December").performClick();
        // December of that year has no photos, so the tap shows this toast instead of opening the
        // month screen.
        assertEquals("There are no images", HomeDriver.toast());
    }

    @Test
    public void searchKeepsTheMatchingMonthsAndHidesTheOtherRows() throws Exception {
        photo(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        HomeScreenActivity home = HomeDriver.start();
        String month = monthName(now.get(Calendar.MONTH));
        ((TextView) home.findViewById(R.id.txt_search)).setText(month.substring(0, 3).toLowerCase());
        // The search is expected to leave one month card.
        AppDriver.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rev_month_view)).getAdapter().getItemCount() == 1, 30000);
        assertNotNull(card(home, month));
        // While searching, the recently-viewed and favourite lists are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rev_recently_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rev_favourite).getVisibility());
    }

    @Test
    public void aMonthKeepsItsPhotosWhenTheSameMonthOfTheYearBeforeFollows() throws Exception {
        // January of this year and January of last year are neighbours in the time order.
        photo(now.get(Calendar.YEAR), Calendar.JANUARY);
        // Adds a photo from January of the year before, so the same month name appears in two
        // years.
        photo(now.get(Calendar.YEAR) - 1, Calendar.JANUARY);
        HomeScreenActivity home = HomeDriver.start();
        RecyclerView months = home.findViewById(R.id.rev_month_view);
        // Scrolls to the last card, where the test expects to find January.
        months.scrollToPosition(months.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        card(home, "January").performClick();
        assertEquals("January", HomeDriver.startedActivity().getStringExtra("month"));
    }
}
