/*
 * Drives the store, coin packs, premium accounts and account settings screens end to end under
 * Robolectric, each test starting from an account of its own. team() adds a complete squad to the
 * StandIn state, and launch() signs that account in by seeding the stored token and club list,
 * then runs the splash screen into the main screen. The click, text, row and dialog helpers act on
 * views and then call StandIn.settle(), so queued work has finished before the next assertion.
 * Results are checked both on screen and on the account object itself, and StandIn.fault makes a
 * named endpoint fail until clearFaults is called.
 */
package com.dordenex.footballfantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings.AccountSettingsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings.ChangePasswordActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings.UpdateAccountDetails;
import com.dordenex.footballfantasy.Activities.MainActivity.GetCoins.GetCoinsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts.PremiumAccountsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.Store.StoreFragment;
import com.dordenex.footballfantasy.Activities.SplashActivity;
import com.dordenex.footballfantasy.Utilities.Country;
import com.dordenex.footballfantasy.server.State;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dordenex.footballfantasy.AccountJobsTest.error;
import static com.dordenex.footballfantasy.AccountJobsTest.next;
import static com.dordenex.footballfantasy.AccountJobsTest.open;
import static com.dordenex.footballfantasy.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the store, get coins, premium accounts and account settings, through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreAccountTest {

    /** An account of our own with a complete team (alice's squad) and the coins given. */
    static State.Account team(String name, int coins) {
        // The account is built while holding the state's monitor, the same lock the tests take
        // when they change an account's coins in the middle of a test.
        State state = StandIn.state();
        synchronized (state) {
            State.Account alice = state.byUsername("alice");
            State.Account me = state.newAccount();
            me.username = name;
            me.password = "secret1";
            me.real_name = "Manager " + name;
            // Underscores become spaces, so "i10_details" gives the team name "i10 details" that
            // the details test later expects to see.
            me.team_name = name.replace('_', ' ');
            // Country "GB" and favourite club "0" are the values the details screen later shows as
            // United Kingdom and None.
            me.country_id = "GB";
            me.favteam_id = "0";
            // The squad, captain and vice-captain are copied from the seeded account found by
            // username, so the team is complete without any players being picked.
            me.squad.putAll(alice.squad);
            me.captain = alice.captain;
            me.vice_captain = alice.vice_captain;
            me.starting_round = "1";
            // The remaining budget is the start budget minus the value of the copied squad, as if
            // this squad had been bought from the starting budget.
            me.budget = state.startBudget - state.squadValue(me);
            me.team_complete = true;
            me.coins = coins;
            return me;
        }
    }

    /** Signed in (token stored), from the launcher to the loaded main screen. */
    static MainActivity launch(State.Account me) {
        // StandIn.server() is called before the splash screen is built.
        StandIn.server();
        // as an earlier sign-in left them: the token and the club list
        FantasyFootball.preferences.putString("access_token", me.token);
        FantasyFootball.preferences.putString("teams", new Gson().toJson(StandIn.state().teamList()));
        // setup() runs the splash screen through create, start and resume. settle then lets it
        // finish and start the next screen, whose intent next(splash) returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.settle();
        MainActivity main = open(MainActivity.class, next(splash));
        // The wait ends once the main screen shows this account's username, which means its team
        // data has arrived. settle then drains whatever that load queued.
        StandIn.waitFor(() -> text(main, R.id.manager_name).equals(me.username));
        StandIn.settle();
        return main;
    }

    /** Taps a drawer item of the main screen and returns the screen it starts. */
    static Intent drawer(MainActivity main, int item) {
        // The drawer is opened and slid to its end so its items can be reached, then the item is
        // tapped. The closing slide is run too, so next(main) returns the intent the item started.
        click(main, R.id.menuButton);
        slideDrawer(main);
        click(main, item);
        slideDrawer(main);
        return next(main);
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames, so its scroll steps are run here). */
    static void slideDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.activity_my_team);
        // Forty 16 ms steps advance the main looper by 640 ms in all. computeScroll after each
        // step moves the drawer's scroller on, so a slide shorter than that ends fully open or
        // fully closed.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static void click(Activity activity, int id) {
        // Each click is followed by settle so that work queued by the tap has run before the
        // caller asserts.
        activity.findViewById(id).performClick();
        StandIn.settle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        StandIn.settle();
    }

    static String text(Activity activity, int id) {
        // The lookup starts from the decor view, so views outside the content layout, such as the
        // top bar, are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The cast needs the id to name a TextView or a subclass of it; Buttons qualify.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView rows, int position) {
        // The row is scrolled to and settled first because findViewHolderForAdapterPosition only
        // finds rows that are laid out, and returns null for one that is off screen.
        rows.scrollToPosition(position);
        StandIn.settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog dialog() {
        // This is the last dialog Robolectric has seen. Tests compare it before and after a tap to
        // tell whether a new dialog appeared.
        return ShadowDialog.getLatestDialog();
    }

    /** The store's list, once loaded (the buy-coins row and the six items on sale). */
    static RecyclerView storeRows(StoreFragment store) {
        RecyclerView rows = store.getView().findViewById(R.id.store_list);
        // Seven rows means the buy-coins row plus the six items. The hidden loading view means the
        // request has finished, not merely that an adapter is attached.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7
                && store.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return rows;
    }

    @Test
    public void storeFromDrawerBuysItems() {
        // With 60 coins the team can afford three Super-Captains at 15 coins each.
        State.Account me = team("i10_store", 60);
        MainActivity main = launch(me);
        click(main, R.id.menuButton);
        click(main, R.id.store);
        // The drawer's store entry switches the main screen to its store fragment rather than
        // starting an activity, so no next() follows.
        StoreFragment store = main.storeFragment;
        RecyclerView rows = storeRows(store);
        assertEquals("60 coins", main.storeCoins_TextView.getText().toString());
        assertEquals(View.VISIBLE, main.storeCoins_LinearLayout.getVisibility());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.buy_coins).getVisibility());
        assertEquals("Super-Captain", text(row(rows, 5), R.id.title));
        assertEquals("15 coins", text(row(rows, 5), R.id.subtitle));

        // expand the row; the count stays within the 3 the team may hold, and the total follows
        click(row(rows, 5), R.id.top_items);
        assertEquals(View.VISIBLE, row(rows, 5).findViewById(R.id.setters_layout).getVisibility());
        // Four taps are tried but the count stops at 3, so the total is 3 × 15 = 45 coins. One
        // minus brings it to 2 × 15 = 30.
        for (int i = 0; i < 4; i++) {
            click(row(rows, 5), R.id.plus);
        }
        assertEquals("3", text(row(rows, 5), R.id.items_count));
        assertEquals("45 coins", text(store.getView(), R.id.total_coins));
        click(row(rows, 5), R.id.minus);
        assertEquals("30 coins", text(store.getView(), R.id.total_coins));

        // the item's info dialog, and the team's figures from the header's info icon
        click(row(rows, 5), R.id.info_icon);
        assertEquals("Make your captain a Super-Captain for one round.", text(dialog().getWindow().getDecorView(), R.id.message));
        click(main.findViewById(R.id.top_bar), R.id.info_icon);
        // texts collects the dialog's strings in order, so the string just after each label is the
        // team's figure for it: 0 for Super-Captain and 2 for Live Transfers.
        List<String> figures = StandIn.texts(dialog().getWindow().getDecorView());
        assertEquals("0", figures.get(figures.indexOf("Super-Captain") + 1));
        assertEquals("2", figures.get(figures.indexOf("Live Transfers") + 1));

        // BUY shows the cart; confirming buys on the server and the store reloads
        click(store.getView(), R.id.buy);
        Dialog cart = dialog();
        assertEquals("Total cost: 30 coins", text(cart.getWindow().getDecorView(), R.id.cost));
        // The cart's container shows 2 in its points field, matching the count chosen.
        assertEquals("2", text(((View) cart.findViewById(R.id.container)), R.id.points));
        // Confirm is tapped directly rather than through click(), so waitFor runs the queued work
        // until the coins line reads 30, that is 60 − 30.
        cart.findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> main.storeCoins_TextView.getText().toString().equals("30 coins"));
        assertEquals("Purchase completed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(30, me.coins);
        assertEquals(2, me.super_captain);
        // After the purchase the team holds 2 Super-Captains, so the reloaded row allows only one
        // more. Two taps leave the count at 1, keeping the team within its 3.
        RecyclerView reloaded = storeRows(store);
        click(row(reloaded, 5), R.id.top_items);
        click(row(reloaded, 5), R.id.plus);
        click(row(reloaded, 5), R.id.plus);
        assertEquals("1", text(row(reloaded, 5), R.id.items_count));
    }

    @Test
    public void storeRequestsThatFailShowAnErrorFreeTheScreenAndBuyNothing() {
        State.Account me = team("i23_store", 60);
        MainActivity main = launch(me);
        String error = main.getString(R.string.general_error);
        // Every store.php request now answers 500. The wait is for the general error toast, and
        // the loading view must be hidden again rather than left over the list.
        StandIn.fault("store.php", 500);
        click(main, R.id.menuButton);
        click(main, R.id.store);
        StoreFragment store = main.storeFragment;
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        View loading = store.getView().findViewById(R.id.loading);
        assertEquals(View.GONE, loading.getVisibility());

        // opened again: a purchase the server fails buys nothing
        StandIn.clearFaults();
        // Switching to team settings and back opens the store afresh now that the faults are
        // cleared, so the list loads this time.
        click(main, R.id.menuButton);
        click(main, R.id.team_settings);
        click(main, R.id.menuButton);
        click(main, R.id.store);
        RecyclerView rows = storeRows(store);
        click(row(rows, 5), R.id.top_items);
        // One Super-Captain, costing 15 coins, is now in the cart.
        click(row(rows, 5), R.id.plus);
        StandIn.fault("store_purchase.php", 500);
        // The toast is reset so that the wait below only ends on a toast raised by this purchase.
        ShadowToast.reset();
        click(store.getView(), R.id.buy);
        dialog().findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, store.getView().findViewById(R.id.loading).getVisibility());
        // A failing store_purchase.php changes neither the coins nor the items.
        assertEquals(60, me.coins);
        assertEquals(0, me.super_captain);

        // a purchase made, then a reload that meets no network
        StandIn.clearFaults();
        // store.php gets status 0, the case the comment above calls no network. The purchase
        // itself succeeds (60 − 15 = 45), but the reload after it fails and must still clear the
        // loading view.
        StandIn.fault("store.php", 0);
        ShadowToast.reset();
        click(store.getView(), R.id.buy);
        dialog().findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, store.getView().findViewById(R.id.loading).getVisibility());
        assertEquals(45, me.coins);
    }

    @Test
    public void myTeamStoreTabOverBudgetLeadsToGetCoins() {
        State.Account me = team("i10_budget", 30);
        MainActivity main = launch(me);
        // The my-team screen's store button opens that screen's own store fragment, separate from
        // the one the drawer shows.
        click(main, R.id.store_button);
        StoreFragment store = main.myTeamFragment.storeFragment;
        RecyclerView rows = storeRows(store);
        Button buy = store.getView().findViewById(R.id.buy);

        // two wildcards (20 coins each) are more than the team's 30 coins: the button leads to Get coins
        click(row(rows, 2), R.id.top_items);
        click(row(rows, 2), R.id.plus);
        click(row(rows, 2), R.id.plus);
        assertEquals("40 coins", text(store.getView(), R.id.total_coins));
        // Because 40 coins is more than the 30 held, the button is relabelled and opens Get coins
        // instead of the cart.
        assertEquals("GET MORE COINS", buy.getText().toString());
        buy.performClick();
        assertEquals(GetCoinsActivity.class.getName(), next(main).getComponent().getClassName());

        // one is within the coins, but if they are spent meanwhile the server refuses it
        click(row(rows, 2), R.id.minus);
        assertEquals("BUY", buy.getText().toString());
        // Coins drop to 10 on the server while the screen still reckons with 30, so it offers BUY
        // for 20. Only the server's check refuses it, and neither wildcards nor coins change.
        synchronized (StandIn.state()) {
            me.coins = 10;
        }
        buy.performClick();
        StandIn.settle();
        dialog().findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> "You don't have enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.transfer_wildcards);
        assertEquals(10, me.coins);

        // the buy-coins row opens Get coins too
        click(row(rows, 0), R.id.top_items);
        assertEquals(GetCoinsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void getCoinsGrantsOnlyAPaidResultAndTheMainScreenReloads() {
        State.Account me = team("i10_coins", 20);
        MainActivity main = launch(me);
        // The opening intent is kept because the main screen's result handling is fed that same
        // intent at the end.
        Intent opened = drawer(main, R.id.get_coins);
        GetCoinsActivity coins = open(GetCoinsActivity.class, opened);
        RecyclerView packs = coins.findViewById(R.id.list);
        // Eight packs are listed, and the third one is 25 coins for 9.99$.
        assertEquals(8, packs.getAdapter().getItemCount());
        assertEquals("25 coins", text(row(packs, 2), R.id.title));
        assertEquals("9.99$", text(row(packs, 2), R.id.price));

        // Buy with no pack picked does nothing
        Dialog before = dialog();
        click(coins, R.id.buy);
        assertSame(before, dialog());
        row(packs, 2).performClick();
        StandIn.settle();
        assertEquals("BUY (9.99$)", text(coins, R.id.buy));

        // Google Play ends unpaid
        click(coins, R.id.buy);
        // Choosing Google Play returns without granting anything, so the account still holds 20
        // coins.
        click(dialog().getWindow().getDecorView(), R.id.google);
        assertEquals(20, me.coins);

        // PayPal's stand-in finishes cancelled: nothing is granted
        click(coins, R.id.buy);
        click(dialog().getWindow().getDecorView(), R.id.paypal);
        Intent pay = next(coins);
        // The payment screen is already finishing once set up. Its own result code is passed back
        // to the coins screen, which grants nothing for it.
        PaymentActivity payment = open(PaymentActivity.class, pay);
        assertTrue(payment.isFinishing());
        shadowOf(coins).receiveResult(pay, shadowOf(payment).getResultCode(), null);
        StandIn.settle();
        assertEquals(20, me.coins);
        assertEquals(-101, shadowOf(coins).getResultCode());

        // a paid result handed in by the test: the pack's coins are added on the server
        shadowOf(coins).receiveResult(pay, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> me.coins == 45 && dialog().isShowing());
        assertEquals("Purchase completed successfully", text(dialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());

        // back on the main screen, RESULT_OK reloads the team with its new coins
        shadowOf(main).receiveResult(opened, shadowOf(coins).getResultCode(), null);
        StandIn.waitFor(() -> main.storeCoins_TextView.getText().toString().equals("45 coins"));
        assertEquals("45", FantasyFootball.myTeam.manager_info.getCoins());
    }

    @Test
    public void premiumAccountsSampleOnceAndPaidOnlyByAPaidResult() {
        State.Account me = team("i10_premium", 20);
        MainActivity main = launch(me);
        PremiumAccountsActivity premium = open(PremiumAccountsActivity.class, drawer(main, R.id.account_types));
        ViewPager pager = premium.findViewById(R.id.viewpager);
        Button upgrade = premium.findViewById(R.id.upgrade_button);
        // The pager is filled with five account types.
        StandIn.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        StandIn.settle();
        View basic = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals("BASIC", text(basic, R.id.title));
        assertTrue(StandIn.texts(basic).contains("manage your team"));
        // Page 0, Basic, shows no upgrade button, while page 2 is bought for 4.99$.
        assertFalse(upgrade.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(2);
        StandIn.settle();
        assertEquals("BUY (4.99$)", upgrade.getText().toString());

        // the free sample activates on the server
        pager.setCurrentItem(1);
        StandIn.settle();
        assertEquals("ACTIVATE", upgrade.getText().toString());
        upgrade.performClick();
        StandIn.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("Account activated successfully.", text(dialog().getWindow().getDecorView(), android.R.id.message));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(premium.isFinishing());
        assertEquals(2, me.account_type);
        assertEquals("1", me.sample_used);

        // opened again, the sample is no longer available
        premium = open(PremiumAccountsActivity.class, drawer(main, R.id.account_types));
        ViewPager again = premium.findViewById(R.id.viewpager);
        Button button = premium.findViewById(R.id.upgrade_button);
        StandIn.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 5);
        again.setCurrentItem(1);
        StandIn.settle();
        assertEquals("NOT AVAILABLE", button.getText().toString());
        assertFalse(button.isEnabled());

        // Basic premium 3: Google Play and PayPal end unpaid; a paid result from the test activates it
        again.setCurrentItem(3);
        StandIn.settle();
        assertEquals("BUY (10.99$)", button.getText().toString());
        button.performClick();
        click(dialog().getWindow().getDecorView(), R.id.google);
        // After the Google Play choice the loading layout is hidden again and the account is
        // unchanged.
        assertEquals(View.GONE, premium.findViewById(R.id.loading_layout).getVisibility());
        button.performClick();
        click(dialog().getWindow().getDecorView(), R.id.paypal);
        Intent pay = next(premium);
        PaymentActivity payment = open(PaymentActivity.class, pay);
        // The payment screen's own result changes nothing. A RESULT_OK for the same request
        // activates page 3's type, making the account type 4 and raising its coins from 20 to 35.
        shadowOf(premium).receiveResult(pay, shadowOf(payment).getResultCode(), null);
        StandIn.settle();
        assertEquals(2, me.account_type);
        assertEquals(20, me.coins);
        shadowOf(premium).receiveResult(pay, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> me.account_type == 4 && me.coins == 35);
    }

    /** The drawer's settings button opens Account settings; one of its entries is tapped. */
    static Intent fromSettings(MainActivity main, int entry) {
        // Settings are reached from the drawer, and the intent started by the tapped entry is
        // returned so the caller can open() it.
        AccountSettingsActivity settings = open(AccountSettingsActivity.class, drawer(main, R.id.settings));
        click(settings, entry);
        return next(settings);
    }

    static void pick(int position) {
        // Clicks the given position in the list of the latest dialog, which is how the country and
        // club pickers show their choices.
        shadowOf((ListView) dialog().findViewById(R.id.list)).performItemClick(position);
        StandIn.settle();
    }

    @Test
    public void updateAccountDetailsSavedAndShownNextTime() {
        State.Account me = team("i10_details", 20);
        MainActivity main = launch(me);
        UpdateAccountDetails details = open(UpdateAccountDetails.class, fromSettings(main, R.id.update_account_details));
        // The screen starts from the account's values: the team name with spaces, GB shown as
        // United Kingdom, and favourite club 0 shown as None.
        assertEquals("i10 details", text(details, R.id.team_name));
        assertEquals("United Kingdom", text(details, R.id.title1));
        assertEquals("None", text(details, R.id.button2));

        // the code refuses an empty name, the server a bad one
        type(details, R.id.team_name, "");
        click(details, R.id.update);
        assertEquals("Name can not be empty", error(details, R.id.team_name_layout));
        type(details, R.id.team_name, "No!");
        click(details, R.id.update);
        StandIn.waitFor(() -> error(details, R.id.team_name_layout) != null);
        assertEquals("Team name can only contain letters, numbers and spaces. Must be between 4 and 20 characters long.",
                error(details, R.id.team_name_layout));

        // a good name with a country and a club picked is saved
        type(details, R.id.team_name, "Renamed Ten");
        click(details, R.id.title1);
        // Spain's index is found by title. If several countries matched, the last would be kept;
        // if none matched, index 0 would be picked.
        int spain = 0;
        for (Country country : FantasyFootball.countriesList) {
            spain = country.getTitle().equals("Spain") ? FantasyFootball.countriesList.indexOf(country) : spain;
        }
        pick(spain);
        click(details, R.id.button2);
        // Club position 2 is picked, and its name and id are read from FantasyFootball.teams to
        // check what was saved.
        pick(2);
        String club = FantasyFootball.teams.get(2).getTeam_name();
        click(details, R.id.update);
        StandIn.waitFor(details::isFinishing);
        assertEquals("Account details updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Renamed Ten", me.team_name);
        // The country is saved as its code, so Spain is stored as "ES".
        assertEquals("ES", me.country_id);
        assertEquals(FantasyFootball.teams.get(2).getId(), me.favteam_id);

        // shown next time; the messages checkbox is saved on each toggle
        UpdateAccountDetails again = open(UpdateAccountDetails.class, fromSettings(main, R.id.update_account_details));
        assertEquals("Renamed Ten", text(again, R.id.team_name));
        assertEquals("Spain", text(again, R.id.title1));
        assertEquals(club, text(again, R.id.button2));
        CheckBox allow = again.findViewById(R.id.allow_messages);
        assertTrue(allow.isChecked());
        // Each toggle of the checkbox is sent at once, without pressing update. Unchecking stores
        // "0"; a newly opened screen then shows it unchecked, and checking it again stores "1".
        allow.performClick();
        StandIn.waitFor(() -> "0".equals(me.accept_pm));
        StandIn.settle();
        allow = open(UpdateAccountDetails.class, fromSettings(main, R.id.update_account_details)).findViewById(R.id.allow_messages);
        assertFalse(allow.isChecked());
        allow.performClick();
        StandIn.waitFor(() -> "1".equals(me.accept_pm));
    }

    @Test
    public void changePasswordChecksThenTheNewPasswordSignsIn() {
        State.Account me = team("i10_password", 20);
        MainActivity main = launch(me);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, fromSettings(main, R.id.change_password));

        // the code's checks, first failure only
        click(change, R.id.confirm);
        assertEquals("Please enter old password", error(change, R.id.old_password_layout));
        type(change, R.id.old_password, "wrong1");
        click(change, R.id.confirm);
        assertEquals("Please enter new password", error(change, R.id.new_password_layout));
        type(change, R.id.new_password, "newpass1");
        click(change, R.id.confirm);
        assertEquals("Please confirm password", error(change, R.id.new_password_layout2));
        type(change, R.id.new_password2, "newpass2");
        click(change, R.id.confirm);
        assertEquals("Passwords do not match", error(change, R.id.new_password_layout2));

        // the server's refusals, each on its field
        type(change, R.id.new_password2, "newpass1");
        click(change, R.id.confirm);
        StandIn.waitFor(() -> error(change, R.id.old_password_layout) != null);
        assertEquals("Your existing password is incorrect", error(change, R.id.old_password_layout));
        type(change, R.id.old_password, "secret1");
        // "no way" contains a space, so the server refuses it and its message appears on the
        // new-password field.
        type(change, R.id.new_password, "no way");
        type(change, R.id.new_password2, "no way");
        click(change, R.id.confirm);
        StandIn.waitFor(() -> error(change, R.id.new_password_layout) != null);
        assertEquals("Password can't contain spaces. Must be between 6 and 12 characters long",
                error(change, R.id.new_password_layout));

        // a good change: the new password signs in, the old one no longer
        type(change, R.id.new_password, "newpass1");
        type(change, R.id.new_password2, "newpass1");
        click(change, R.id.confirm);
        StandIn.waitFor(change::isFinishing);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        // A fresh login screen confirms the change on the server: the old password gets the
        // wrong-password toast, while the new one starts MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, me.username);
        type(login, R.id.password, "secret1");
        click(login, R.id.signin_bt);
        StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.wrong_password)
                .equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "newpass1");
        click(login, R.id.signin_bt);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void accountSettingsServerErrorsShowTheGeneralErrorAndKeepTheScreens() {
        State.Account me = team("i17_settings", 20);
        MainActivity main = launch(me);
        String general = main.getString(R.string.general_error);
        // update_password.php fails with 500. The screen must show the general error, hide its
        // loading view, keep confirm enabled and stay open.
        StandIn.fault("update_password.php", 500);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, fromSettings(main, R.id.change_password));
        type(change, R.id.old_password, "secret1");
        type(change, R.id.new_password, "newpass1");
        type(change, R.id.new_password2, "newpass1");
        click(change, R.id.confirm);
        StandIn.waitFor(() -> general.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, change.findViewById(R.id.loading).getVisibility());
        assertTrue(change.findViewById(R.id.confirm).isEnabled() && !change.isFinishing());

        // the messages toggle, then the update: the server's errors change nothing
        StandIn.fault("setacceptpm.php", 500);
        StandIn.fault("update_account_details.php", 500);
        String acceptPm = me.accept_pm;
        UpdateAccountDetails details = open(UpdateAccountDetails.class, fromSettings(main, R.id.update_account_details));
        details.findViewById(R.id.allow_messages).performClick();
        // The reset drops the toast raised by the failed toggle, so the wait below ends on the
        // update's own error.
        ShadowToast.reset();
        type(details, R.id.team_name, "Renamed Seventeen");
        click(details, R.id.update);
        StandIn.waitFor(() -> general.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.loading).getVisibility());
        assertTrue(details.findViewById(R.id.update).isEnabled() && !details.isFinishing());
        assertEquals("i17 settings", me.team_name);
        assertEquals(acceptPm, me.accept_pm);
    }

    @Test
    public void paymentAndSettingsScreensShowTheNetworkSnackbar() {
        // Each screen below is built on its own, without the main screen starting it.
        MainActivity main = launch(team("i10_network", 20));
        String message = main.getString(R.string.no_internet_connection);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The online network info is saved so it can be restored after each screen.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Class<?>[] screens = {GetCoinsActivity.class, PremiumAccountsActivity.class, ChangePasswordActivity.class,
                UpdateAccountDetails.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            StandIn.settle();
            // Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the screen
            // show its no-internet message. Restoring the network and broadcasting again removes
            // it.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            StandIn.settle();
            // The screen's simple name is the failure message, so a failing run names the screen
            // at fault.
            assertTrue(screen.getSimpleName(), StandIn.texts(activity).contains(message));
            shadowOf(connectivity).setActiveNetworkInfo(online);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            StandIn.settle();
            assertFalse(StandIn.texts(activity).contains(message));
        }
    }
}
