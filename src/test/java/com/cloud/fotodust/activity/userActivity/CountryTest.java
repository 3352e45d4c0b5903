/*
 * Tests the dial-code picker on the login screen and the default dial code taken from the device
 * location. Through @Config, DelhiGeocoder replaces Geocoder for the whole class: a lookup near
 * the fixed Delhi coordinates gives an Indian address and any other lookup gives none. setUp gets
 * the context from Screens.start, and each test reaches LoginActivity through MainActivity.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The dial-code picker and the default country from the device location (A7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountryTest.DelhiGeocoder.class)
public class CountryTest {

    /** The device's geocoder: it knows one place, New Delhi. */
    @Implements(Geocoder.class)
    public static class DelhiGeocoder {
        /**
         * Matches only within 0.1 degrees of latitude 28.61 and longitude 77.21. For example,
         * 28.65, 77.18 gives the India address and 0, 0 gives an empty list. maxResults is
         * ignored, and at most one address is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (Math.abs(latitude - 28.61) < 0.1 && Math.abs(longitude - 77.21) < 0.1) {
                Address address = new Address(Locale.ENGLISH);
                address.setCountryName("India");
                address.setCountryCode("IN");
                found.add(address);
            }
            return found;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Screens.start();
    }

    private LoginActivity openLogin() throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        return AppDriver.follow(LoginActivity.class);
    }

    private static String code(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickerSearchesAndSetsTheTappedCountrysCode() throws Exception {
        LoginActivity login = openLogin();
        AppDriver.tap(login, R.id.txt_code);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recycler_countryDialog);
        // The unfiltered count is kept so the wait below can tell when the search has narrowed the
        // list.
        int all = list.getAdapter().getItemCount();
        ((EditText) picker.findViewById(R.id.et_search)).setText("ndia");
        // The filter takes effect after the text changes, so the test waits for the count to drop
        // instead of reading it at once.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() < all, 30000);

        // A RecyclerView creates its child rows only during layout, so it is measured and laid out
        // in a 1000 by 2000 box before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View india = null;
        // If no bound row reads India (IN), india stays null and the click below fails the test
        // with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textView_countryName);
            if (name.getText().toString().equals("India (IN)")) {
                india = list.getChildAt(i);
            }
        }
        india.performClick();
        AppDriver.idle();
        // Tapping India sets the dial code to +91 and closes the picker.
        assertEquals("+91", code(login, R.id.txt_code));
        assertFalse(picker.isShowing());
    }

    @Test
    public void defaultCountryComesFromTheDeviceLocation() throws Exception {
        // The shadowed LocationManager gets an enabled GPS provider and a last known fix at the
        // Delhi coordinates, which DelhiGeocoder turns into country code IN.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location delhi = new Location(LocationManager.GPS_PROVIDER);
        delhi.setLatitude(28.61);
        delhi.setLongitude(77.21);
        delhi.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, delhi);

        LoginActivity login = openLogin();
        // The code is filled in after the location lookup, so both screens are waited on for +91
        // instead of being read at once.
        AppDriver.idleUntil(() -> code(login, R.id.txt_code).equals("+91"), 30000);

        AppDriver.tap(login, R.id.txt_ft_password);
        ForgotPasswordActivity forgot = AppDriver.follow(ForgotPasswordActivity.class);
        AppDriver.idleUntil(() -> code(forgot, R.id.txt_ft_code).equals("+91"), 30000);
    }
}
