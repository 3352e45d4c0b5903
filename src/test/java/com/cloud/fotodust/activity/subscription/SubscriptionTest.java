/*
 * Drives the subscription flow under Robolectric, from the Settings tab to the current plan, the
 * plan list, a group's packages, the tax dialog and the checkout screen. It checks what each
 * screen shows and what the test server's store holds afterwards. Each private helper starts where
 * the previous one ends, so checkout() runs currentPlan(), planList(), flexiSixMonths() and
 * price() in that order, and every test walks the path afresh. The context, the user ann and the
 * store come from HomeTabs. One test swaps the static field named instance for PaidGateway and
 * puts the old value back afterwards.
 */
package com.cloud.fotodust.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.PlanTaxValue;
import com.cloud.fotodust.fragment.tabScreen.HomeTabs;
import com.cloud.fotodust.fragment.tabScreen.SettingFragment;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;
import com.dorlera.cashfreesdk.a.c.a.a;
import com.dorlera.cashfreesdk.a.c.a.b;
import com.dorlera.cashfreesdk.a.c.a.e;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Currency;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S1-S5: from Settings to the plan, its packages, its price with taxes and the payment. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends HomeTabs {

    /**
     * Computed rather than written out, so the expected prices use the symbol Currency gives for
     * the default locale.
     */
    private static final String RUPEE = Currency.getInstance("INR").getSymbol();

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException; either one fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so it also finds views inside fragments the activity hosts.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Opens ann's Settings tab through HomeTabs, taps the plan entry and returns the activity that
     * the tap starts; its fields may still be empty, which is why
     * currentPlanShowsThePlanOnTheServer waits before reading them.
     */
    private PurchaseSubcriptionActivity currentPlan() throws Exception {
        SettingFragment settings = HomeTabs.open(context, ann, R.id.setting_tab, SettingFragment.class);
        settings.getView().findViewById(R.id.txt_plan).performClick();
        return AppDriver.follow(PurchaseSubcriptionActivity.class);
    }

    /**
     * Goes on through the upgrade button, then waits until the premium list has an adapter;
     * without the wait, reading rows from the list could find none.
     */
    private PlanListActivity planList() throws Exception {
        AppDriver.tap(currentPlan(), R.id.btn_upgrade);
        PlanListActivity plans = AppDriver.follow(PlanListActivity.class);
        RecyclerView list = plans.findViewById(R.id.rev_premium_list);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 30000);
        return plans;
    }

    /** The Flexi group's packages with the "6 Months" sub-plan of "50 GB" picked. */
    private PermiumDetailActivity flexiSixMonths() throws Exception {
        PlanListActivity plans = planList();
        // Row 1 is Flexi, since planListShowsTheGroupsWithTheirMonthlyPrice checks the order
        // Premium, then Flexi.
        HomeTabs.row(plans.findViewById(R.id.rev_premium_list), 1).performClick();
        AppDriver.tap(plans, R.id.btn_continue);
        PermiumDetailActivity packages = AppDriver.follow(PermiumDetailActivity.class);
        View fiftyGb = HomeTabs.row(packages.findViewById(R.id.rev_premium_detail_list), 0);
        HomeTabs.row(fiftyGb.findViewById(R.id.rev_plan_month_list), 1).performClick();
        return packages;
    }

    /**
     * Waits until the latest dialog is a PlanTaxValue, so the returned dialog is the price
     * breakdown and not an older dialog.
     */
    private PlanTaxValue price(PermiumDetailActivity packages) throws Exception {
        AppDriver.tap(packages, R.id.btn_pay_amount);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PlanTaxValue, 30000);
        return (PlanTaxValue) ShadowDialog.getLatestDialog();
    }

    private CheckoutActivity checkout() throws Exception {
        price(flexiSixMonths()).findViewById(R.id.btn_continue).performClick();
        return AppDriver.follow(CheckoutActivity.class);
    }

    @Test
    public void currentPlanShowsThePlanOnTheServer() throws Exception {
        // Sets ann's plan in the store before the screen opens, so the screen has to show what it
        // loads for plan 12.
        ann.planId = 12;
        ann.planExpiry = "2099-01-31";
        PurchaseSubcriptionActivity plan = currentPlan();
        // The name stays empty until the plan's data arrive; the wait keeps the assertions from
        // reading a blank screen.
        AppDriver.idleUntil(() -> !text(plan, R.id.txt_plan_name).isEmpty(), 30000);
        assertEquals("Yearly", text(plan, R.id.txt_plan_name));
        assertEquals("100GB", text(plan, R.id.txt_detail));
        assertEquals("2099-01-31", text(plan, R.id.txt_validity));
        assertEquals(RUPEE + "1548.00", text(plan, R.id.txt_amount));
    }

    @Test
    public void planListShowsTheGroupsWithTheirMonthlyPrice() throws Exception {
        RecyclerView list = planList().findViewById(R.id.rev_premium_list);
        // Exactly two groups are expected: Premium in row 0 and Flexi in row 1, which shows its 50
        // GB size in its own field and its price with a /mo suffix.
        assertEquals(2, list.getAdapter().getItemCount());
        View premium = HomeTabs.row(list, 0), flexi = HomeTabs.row(list, 1);
        assertEquals("Premium", text(premium, R.id.txt_premium_name));
        assertEquals(RUPEE + "129", text(premium, R.id.txt_skim_date));
        assertEquals("Flexi", text(flexi, R.id.txt_premium_name));
        assertEquals("50", text(flexi, R.id.txt_gb));
        assertEquals(RUPEE + "59/mo", text(flexi, R.id.txt_skim_date));
        // the group the catalogue marks is the one chosen
        assertEquals("Premium", Pref.getValue(context, " PREF_PLAN_SELCT_NAME", ""));
    }

    @Test
    public void pickedSubPlanIsTheOneToPayFor() throws Exception {
        PermiumDetailActivity packages = flexiSixMonths();
        assertEquals("Flexi", text(packages, R.id.premium_star));
        View fiftyGb = HomeTabs.row(packages.findViewById(R.id.rev_premium_detail_list), 0);
        // The package row shows both the list price, 354.00, and the discounted price, 318.00,
        // which is 36 less.
        assertEquals(RUPEE + "354.00", text(fiftyGb, R.id.txt_price));
        assertEquals(RUPEE + "318.00", text(fiftyGb, R.id.txt_discount_price));
        // Picking the sub-plan stores its id in preferences, and it is the plan id the order later
        // carries.
        assertEquals(212, Pref.getValue(context, "PREF_PLAN_ID", 0));
    }

    @Test
    public void priceShowsTheDiscountAndTaxes() throws Exception {
        PlanTaxValue price = price(flexiSixMonths());
        // Worked through: 354 minus the 36.00 discount gives the 318 subtotal; only the total
        // carries the currency symbol.
        assertEquals("354", text(price.findViewById(R.id.cons_actual), R.id.txt_actual_amount));
        assertEquals("36.00", ((TextView) price.findViewById(R.id.txt_discount_amount)).getText().toString());
        assertEquals("318", ((TextView) price.findViewById(R.id.txt_sub_total)).getText().toString());
        View cgst = HomeTabs.row(price.findViewById(R.id.rev_plan_value), 0);
        assertEquals("CGST", text(cgst, R.id.txt_type));
        assertEquals("(9%)", text(cgst, R.id.txt_type_percentage));
        // 9% of 318 is 28.62.
        assertEquals("28.62", text(cgst, R.id.txt_value));
        // The total of 375.24 is the subtotal of 318 plus 57.24 in tax, which is twice the 28.62
        // CGST row.
        assertEquals(RUPEE + "375.24", ((TextView) price.findViewById(R.id.txt_total_value)).getText().toString());
    }

    @Test
    public void payingIsRefusedByTheGatewayAndNothingIsSaved() throws Exception {
        CheckoutActivity checkout = checkout();
        assertEquals("Amount: 375.24", text(checkout, R.id.txt_amount));
        AppDriver.tap(checkout, R.id.btn_pay);

        // With the gateway left as it is, the payment does not complete: the status text fills in
        // and the same message appears as a toast.
        AppDriver.idleUntil(() -> !text(checkout, R.id.txt_status).isEmpty(), 30000);
        assertEquals("Payment not completed", text(checkout, R.id.txt_status));
        assertEquals("Payment not completed", HomeTabs.toast());
        // An order is still created with the chosen plan and amount, but it stays unpaid with an
        // empty status, ann's plan stays 0 and the checkout screen stays open.
        Store.Order order = onlyOrderOf(ann);
        assertEquals(212, order.planId);
        assertEquals("375.24", order.amount);
        assertFalse(order.paid);
        assertEquals("", order.txStatus);
        assertEquals(0, ann.planId);
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void aPaidAnswerIsSavedAsTheUsersPlan() throws Exception {
        // setAccessible lets the test write the static field whatever its access modifier is.
        Field instance = e.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The old value is kept so the finally block can restore it, even if the checkout fails;
        // without that, later tests in the same JVM would get paid answers.
        Object unpaid = instance.get(null);
        instance.set(null, new PaidGateway());
        try {
            CheckoutActivity checkout = checkout();
            AppDriver.tap(checkout, R.id.btn_pay);
            // After a paid answer the checkout finishes itself, and this wait watches for that.
            AppDriver.idleUntil(checkout::isFinishing, 30000);
        } finally {
            instance.set(null, unpaid);
        }
        Store.Order order = onlyOrderOf(ann);
        assertTrue(order.paid);
        assertEquals("SUCCESS", order.txStatus);
        assertEquals("REF-" + order.orderId, order.referenceId);
        assertEquals(212, ann.planId);
        // A six-month sub-plan sets the expiry to today plus six months, in the form
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().plusMonths(6).toString(), ann.planExpiry);
        assertEquals("Your subscription is active until " + ann.planExpiry, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutAPackageAsksForOne() throws Exception {
        PermiumDetailActivity packages = flexiSixMonths();
        RecyclerView list = packages.findViewById(R.id.rev_premium_detail_list);
        // a tap on the chosen package lets it go
        HomeTabs.row(list, 0).performClick();
        HomeTabs.row(list, 0);
        AppDriver.tap(packages, R.id.btn_pay_amount);
        // With no package chosen, the pay button only shows the select_plan message and opens no
        // price dialog.
        assertEquals(context.getString(R.string.select_plan), HomeTabs.toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PlanTaxValue);
    }

    /**
     * reduce throws as soon as a second matching order appears, and get throws
     * NoSuchElementException when there is none, so either case fails the test. Reading under the
     * store's lock keeps the stream from racing other code that synchronizes on the store.
     */
    private Store.Order onlyOrderOf(Store.User user) {
        synchronized (store) {
            return store.orders.values().stream().filter(o -> o.userId == user.id).reduce((x, y) -> {
                throw new AssertionError("more than one order");
            }).get();
        }
    }

    /** Test only: a gateway that takes the payment, to check what the app does with a paid answer. */
    private static class PaidGateway extends e {
        /**
         * Answers without any network call. The reply echoes the orderId from params, with status
         * SUCCESS and a reference id of REF- plus that order id. It is posted to the main looper
         * rather than handed over inline, so the listener runs on the main thread after this
         * method has returned.
         */
        @Override
        public void a(Context context, String url, String auth, Map<String, String> params, b responseListener, a errorListener) {
            String reply = "{\"orderId\":\"" + params.get("orderId") + "\",\"txStatus\":\"SUCCESS\",\"txMsg\":\"Paid\","
                    + "\"referenceId\":\"REF-" + params.get("orderId") + "\"}";
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> responseListener.a(reply));
        }
    }
}
