/*
 * Runs the home and plan screens under Robolectric against a local HTTP server and checks how the
 * premium cards, plan pages and buy dialog respond to unpaid, active, expired and unreachable
 * subscriptions. Each test must call signIn first, since it stores the server's URL and builds the
 * activity that every other helper reads. Replies arrive from network threads, so tests poll with
 * waitFor, which idles the main looper between short sleeps.
 */
package com.app.takabanao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.takabanao.Ac.MainActivity;
import com.app.takabanao.Ac.QuizAc;
import com.app.takabanao.Ac.SpinAc;
import com.app.takabanao.Ac.VideoTaskAc;
import com.app.takabanao.Fr.PlanFr;

import java.time.LocalDate;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    /**
     * Also the key the server stores requests under and the one setActive marks as paid.
     */
    private static final String EMAIL = "user@example.com";
    private BackendStub backend;
    private MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        // A new server per test starts with empty maps; port 0 picks a free port, which url()
        // reads back.
        backend = new BackendStub(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void signIn(String country) {
        // commit finishes writing before it returns, so the values are stored before the activity
        // is built; both server URLs point at the same server. Calling it again, as the plan test
        // does for each country, replaces the stored values and the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("Taka Banao", Context.MODE_PRIVATE).edit()
                .putString("email", EMAIL).putString("country", country)
                .putString("backend", backend.url()).putString("payments", backend.url()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of idling and then sleeping 50 ms, about five seconds in all; the
        // last assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // An earlier dialog that was dismissed fails this check because it is no longer showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        // Idling runs whatever the click posted, so the next assertion sees its effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String openedBy(int card) throws InterruptedException {
        click(activity.findViewById(card));
        // peek waits without consuming the intent and get then removes it, so back-to-back calls
        // each return the next activity start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Shows the plan screen in MainActivity's container, as Home's premium dialog does, and lets its check land. */
    private void showPlans() throws InterruptedException {
        // commitNow swaps the fragment in at once; the loop then idles for a fixed second or so
        // with no early exit, and later assertions expect the reply to arrive within it.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PlanFr()).commitNow();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private <T extends View> T page(int position, int id) {
        // A ViewPager2's first child is its internal RecyclerView; a page that is not bound has no
        // holder and this lookup throws, so callers show the page first.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.viewPager2)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String myPlan(int id) {
        return ((TextView) activity.findViewById(R.id.card_myPlan).findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String methodName(Spinner spinner, int position) {
        // Builds a fresh row from the adapter, so a method's name can be read even when that row
        // is not on screen.
        View view = spinner.getAdapter().getView(position, null, spinner);
        return ((TextView) view.findViewById(R.id.pay_nme)).getText().toString();
    }

    private Dialog openBuyDialog() throws InterruptedException {
        showPlans();
        // The first page, Plan 1, is the one shown when the plan screen opens.
        click(page(0, R.id.card_buy));
        return waitForDialog();
    }

    @Test
    public void premiumCardsAskUnpaidUsersToBuyAndOpenForActiveOnes() throws Exception {
        // No subscription is set, so the server answers unpaid: cancel closes the dialog and
        // starts nothing, while yes shows the plan screen.
        signIn("Bangladesh");
        click(activity.findViewById(R.id.card_videoTask));
        Dialog dialog = waitForDialog();
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity.findViewById(R.id.card_quiz));
        dialog = waitForDialog();
        click(dialog.findViewById(R.id.btn_yes));
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PlanFr);

        // The activity is not rebuilt after setActive, so the taps below expect the status to be
        // asked for again on each tap.
        activity.getSupportFragmentManager().popBackStackImmediate();
        backend.setActive(EMAIL, "Plan 1", "1000", "35", "Bangladesh", LocalDate.now().toString());
        assertEquals(VideoTaskAc.class.getName(), openedBy(R.id.card_videoTask));
        assertEquals(QuizAc.class.getName(), openedBy(R.id.card_quiz));
        assertEquals(SpinAc.class.getName(), openedBy(R.id.card_spin));
    }

    @Test
    public void premiumCardToastsTheErrorWhenTheServerIsUnreachable() throws Exception {
        // The server is stopped before sign-in, so the stored URL points at a closed port.
        backend.stop();
        signIn("Bangladesh");
        click(activity.findViewById(R.id.card_spin));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
    }

    @Test
    public void planScreenShowsTheFivePlansInTheUsersCurrency() throws Exception {
        // Name, price and daily income for each plan; the screen appends the currency, so Plan 3
        // in India shows 5000₹ and 170₹.
        String[][] plans = {{"Plan 1", "1000", "35"}, {"Plan 2", "3000", "90"}, {"Plan 3", "5000", "170"},
                {"Plan 4", "10000", "335"}, {"Plan 5", "20000", "670"}};
        int[] colours = {R.color.pColor1, R.color.pColor2, R.color.pColor3, R.color.pColor4, R.color.pColor5};
        // Each country signs in afresh with no subscription, so the five-plan pager shows instead
        // of the my-plan card.
        for (String[] country : new String[][] {{"Bangladesh", "৳"}, {"India", "₹"}}) {
            signIn(country[0]);
            showPlans();
            ViewPager2 pager = activity.findViewById(R.id.viewPager2);
            assertEquals(View.VISIBLE, pager.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.card_myPlan).getVisibility());
            assertEquals(5, pager.getAdapter().getItemCount());
            for (int i = 0; i < 5; i++) {
                // Moving without animation and then idling binds page i before page() reads it.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(plans[i][0], ((TextView) page(i, R.id.tv_plan)).getText().toString());
                assertEquals("6 Month", ((TextView) page(i, R.id.tv_time)).getText().toString());
                assertEquals(plans[i][1] + country[1], ((TextView) page(i, R.id.tv_price)).getText().toString());
                assertEquals(plans[i][2] + country[1], ((TextView) page(i, R.id.tv_dailyIncome)).getText().toString());
                assertEquals(activity.getColor(colours[i]), ((ColorDrawable) page(i, R.id.viewBac).getBackground()).getColor());
            }
        }
    }

    @Test
    public void planScreenShowsAnActiveUsersPlanForHalfAYear() throws Exception {
        String date = LocalDate.now().minusDays(30).toString();
        // Thirty days in is within six months, so the my-plan card replaces the pager.
        backend.setActive(EMAIL, "Plan 2", "3000", "90", "India", date);
        signIn("India");
        showPlans();
        assertEquals(View.GONE, activity.findViewById(R.id.viewPager2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_myPlan).getVisibility());
        assertEquals("You Buy Plan 2", myPlan(R.id.tv_plan));
        assertEquals("active", myPlan(R.id.tv_status));
        assertEquals("3000₹", myPlan(R.id.tv_price));
        assertEquals("90₹", myPlan(R.id.tv_dailyEarn));
        assertEquals("India", myPlan(R.id.tv_country));
        assertEquals(java.time.format.DateTimeFormatter.ofPattern("MMMM d y", java.util.Locale.ENGLISH).format(LocalDate.parse(date)),
                myPlan(R.id.tv_time));

        // The stored country stays India and only the server's country changes, so the symbol
        // follows the subscription's country.
        backend.setActive(EMAIL, "Plan 2", "3000", "90", "Bangladesh", LocalDate.now().minusDays(10).toString());
        showPlans();
        assertEquals("3000৳", myPlan(R.id.tv_price));
        assertEquals("90৳", myPlan(R.id.tv_dailyEarn));

        // 181 days is past half a year, so the pager returns; where the cut-off falls between 30
        // and 181 days is not tested.
        backend.setActive(EMAIL, "Plan 2", "3000", "90", "Bangladesh", LocalDate.now().minusDays(181).toString());
        showPlans();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPager2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_myPlan).getVisibility());
    }

    @Test
    public void buyDialogShowsThePlanAndEachMethodsNumberByCountry() throws Exception {
        signIn("Bangladesh");
        Dialog dialog = openBuyDialog();
        assertEquals("1000৳ Pay and sign with transaction id and number. Your account will be activated within some time.",
                text(dialog, R.id.tv_des));
        assertEquals(EMAIL, text(dialog, R.id.tv_accountEmail));
        assertEquals("Plan 1\nPrice 1000৳\nTime 6 Month\nDaily Income 35৳\n", text(dialog, R.id.tvPlanOverView));

        Spinner country = dialog.findViewById(R.id.spinnerCountry);
        Spinner method = dialog.findViewById(R.id.spinner);
        EditText number = dialog.findViewById(R.id.Ped_number);
        assertEquals(2, country.getCount());
        // Numbers come from the server's payment numbers file, filtered by method, so these
        // expected values must match that file.
        waitFor(() -> text(dialog, R.id.tv_number).equals("01700000001"));
        assertEquals("bd", number.getHint().toString());
        assertEquals("Bkash Nagad Upay", methodName(method, 0) + " " + methodName(method, 1) + " " + methodName(method, 2));
        method.setSelection(2);
        waitFor(() -> text(dialog, R.id.tv_number).equals("01900000003"));

        // India swaps in its own method list and hint and fetches a number again; choosing the
        // third method then fetches that method's number.
        country.setSelection(1);
        waitFor(() -> text(dialog, R.id.tv_number).equals("9800000004"));
        assertEquals("UPI ID", number.getHint().toString());
        assertEquals("Paytm Phonepe Google pay", methodName(method, 0) + " " + methodName(method, 1) + " " + methodName(method, 2));
        method.setSelection(2);
        waitFor(() -> text(dialog, R.id.tv_number).equals("9800000006"));

        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyDialogSaysInternetProblemWithoutTheServerAndHasNoNumberToCopy() throws Exception {
        backend.stop();
        signIn("Bangladesh");
        Dialog dialog = openBuyDialog();
        // No number is ever loaded, so copying can only show a toast.
        waitFor(() -> text(dialog, R.id.tv_des).equals("Internet Problem"));
        click(dialog.findViewById(R.id.copyImg));
        assertEquals("No Number Showing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheShownNumberOnTheClipboardAndVibrates() throws Exception {
        signIn("Bangladesh");
        Dialog dialog = openBuyDialog();
        waitFor(() -> text(dialog, R.id.tv_number).equals("01700000001"));
        click(dialog.findViewById(R.id.copyImg));
        assertEquals("01700000001", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("01700000001", ShadowToast.getTextOfLatestToast());
        // The shadow vibrator reports whether a vibration was started.
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void submitSendsTheRequestOnlyWithNumberAndTransactionId() throws Exception {
        signIn("Bangladesh");
        Dialog dialog = openBuyDialog();
        ((EditText) dialog.findViewById(R.id.Ped_number)).setText("01711111111");
        // The transaction id is still empty, so sending is refused with a toast and the dialog
        // stays open.
        click(dialog.findViewById(R.id.btn_update));
        assertEquals("Input Value", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.ed_transaction_id)).setText("TX123");
        // The dialog closes right away, and the toast then shows the server's reply text.
        click(dialog.findViewById(R.id.btn_update));
        assertFalse(dialog.isShowing());
        waitFor(() -> "Request received".equals(ShadowToast.getTextOfLatestToast()));
        // The server drops reqPassword and keeps the rest, so this equality fails if the app sends
        // any other field.
        assertEquals(Map.of("number", "01711111111", "email", EMAIL, "transaction_id", "TX123", "price", "1000",
                "plan", "Plan 1", "daily_earn", "35"), backend.requests.get(EMAIL));
    }
}
