/*
 * Shows the five account tiers as swipeable pages and upgrades the signed-in manager's account.
 * onCreate first fetches the team and config from the server, then builds the price list, the tier
 * list and the pager. The upgrade button either activates the sample tier directly or opens a
 * dialog offering Google Play or PayPal payment. The Play path runs helper setup, two inventory
 * queries, the purchase flow and consumption before calling activateAccount, while the PayPal path
 * returns through onActivityResult. Every path reads the current pager page to pick the tier, so
 * accountTypes, the pager positions and the SKU list must stay aligned.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.GetCoins.PaymentPopupVH;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.InAppBilling.IabBroadcastReceiver;
import com.dordenex.footballfantasy.Utilities.InAppBilling.IabHelper;
import com.dordenex.footballfantasy.Utilities.InAppBilling.IabResult;
import com.dordenex.footballfantasy.Utilities.InAppBilling.Inventory;
import com.dordenex.footballfantasy.Utilities.InAppBilling.Purchase;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PremiumAccountsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        SetUpButtonsForInternetCheck, IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Its current page index selects both the tier shown and the tier sent to the server, so it is
     * read again at each payment and activation step.
     */
    private ViewPager viewpager;
    private TabLayout tabDots;
    private Button upgradeButton;
   private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * One entry per pager page, in page order: BASIC, SAMPLE PREMIUM, BASIC PREMIUM 1, BASIC
     * PREMIUM 3, FULL PREMIUM; filled by setupAccountTypes once the team data has arrived.
     */
    private ArrayList<AccountInfo> accountTypes = new ArrayList<>();

    /**
     * PAYPAL STUFF
     */
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_LIVE;
    private String CONFIG_CLIENT_ID;
    /**
     * Request code handed to launchPurchaseFlow; the result comes back in onActivityResult and is
     * passed on to mHelper there.
     */
    private static final int PURCHASE = 10001;
    private PayPalConfiguration paypalConfig;


    /**
     * Display prices for the three paid tiers, indexed like accountSKU_IDs; setAccountPrices
     * appends to it, so each call adds three more entries.
     */
    private ArrayList<String> accountPrices = new ArrayList<>();

    /**
     * Play product IDs in tier order: index 0 belongs to page 2, index 1 to page 3 and index 2 to
     * page 4. The second inventory query also walks this list to find owned, unconsumed items.
     */
    private List<String> accountSKU_IDs = new ArrayList<String>(
            Arrays.asList("basic_1", "basic_3", "full_premium"));

    // The helper object
    IabHelper mHelper;
    /**
     * Created and registered only after Play billing setup succeeds, so it stays null until the
     * user first chooses Google Play.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    private FrameLayout buttonLayout;

    /**
     * Full-screen loading overlay shared by every network and billing step; while it is visible,
     * onBackPressed ignores the back key.
     */
    public RelativeLayout loading_RelativeLayout;
    private ProgressBar loading, loading_ProgressBar;
    private Dialog choosePayment;
    /**
     * Request code for the PayPal PaymentActivity, distinct from PURCHASE so onActivityResult can
     * route PayPal results before falling through to mHelper.
     */
    private final int REQUEST_CODE_PAYMENT = 233;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_accounts_container);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabDots = (TabLayout) findViewById(R.id.tabDots);
        buttonLayout = (FrameLayout) findViewById(R.id.button_layout);
        upgradeButton = (Button) findViewById(R.id.upgrade_button);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading_RelativeLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        loading_ProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        ThreeBounce threeBounce = new ThreeBounce();
        loading_ProgressBar.setIndeterminateDrawable(threeBounce);

        Functions.setUpStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.account_types_and_upgrade));

        // Default result for the caller; it stays -101 unless activateAccount later replaces it
        // with RESULT_OK.
        setResult(-101);

        /**
         * SETUP PAYPAL
         */
        CONFIG_CLIENT_ID = getString(R.string.paypal_clientid);
        // Built once here and attached to every PayPal payment intent; the client ID and merchant
        // details come from string resources.
        paypalConfig = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(CONFIG_CLIENT_ID)
                .merchantName(getString(R.string.paypal_conmpany_name))
                .merchantPrivacyPolicyUri(Uri.parse(getString(R.string.privacyURL)))
                .merchantUserAgreementUri(Uri.parse(getString(R.string.termsURL)));

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is the sample tier, which needs no payment, so it goes straight to the
                // server. The other pages with a button are paid tiers, and page 0 hides the
                // button entirely.
                if (viewpager.getCurrentItem() == 1) {
                    Functions.showLoading(loading_RelativeLayout);
                    activateAccount();
                    return;
                }

                choosePayment = new Dialog(PremiumAccountsActivity.this);
                choosePayment.setCancelable(true);
                choosePayment.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialogView = LayoutInflater.from(PremiumAccountsActivity.this)
                        .inflate(R.layout.choose_payment_method_popup, null);
                choosePayment.setContentView(dialogView);

                PaymentPopupVH payment = new PaymentPopupVH(dialogView);
                // Google Play path: the overlay is shown before setup begins, and the rest of the
                // flow continues asynchronously in initPlayHelper and its listeners.
                payment.google_LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initPlayHelper();
                        Functions.showLoading(loading_RelativeLayout);
                        choosePayment.dismiss();
                    }
                });
                payment.paypal_LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tier is read from the page shown when PayPal is chosen; paypalPrice
                        // is set only for the three paid tiers, so page 3 gives new BigDecimal of
                        // 10.99 in USD.
                        AccountInfo accountInfo = accountTypes.get(viewpager.getCurrentItem());
                        Intent intent = new Intent(PremiumAccountsActivity.this, PaymentActivity.class);
                        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
                        intent.putExtra(PaymentActivity.EXTRA_PAYMENT,
                                new PayPalPayment(new BigDecimal(accountInfo.paypalPrice), "USD", accountInfo.title, PayPalPayment.PAYMENT_INTENT_SALE));
                        // The outcome comes back through onActivityResult under
                        // REQUEST_CODE_PAYMENT.
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        choosePayment.dismiss();
                    }
                });
                payment.cancel_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosePayment.dismiss();
                    }
                });

                choosePayment.show();

            }
        });


        // GET THE ACCOUNT TYPES AS WELL AS THE CONFIGURATION FIRST
        api_calls.getMyTeam(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // The tier buttons depend on the manager's current account type, so the pager is
                // built only after this team data arrives; an unsuccessful body leaves the pager
                // empty.
                if (response.body().isSuccess()) {
                    FantasyFootball.myTeam = response.body().getTeam();
                    FantasyFootball.config = response.body().getConfig();

                    // Prices must exist before setupAccountTypes reads accountPrices by index for
                    // the paid button titles.
                    setAccountPrices();
                    setupAccountTypes();
                    setupViewPager(viewpager);

                    viewpager.setCurrentItem(0);
                    Functions.hideLoading(loading_RelativeLayout);
                } else {
                    Functions.showToast(PremiumAccountsActivity.this,
                            getString(R.string.general_error));
                    Functions.hideLoading(loading_RelativeLayout);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(PremiumAccountsActivity.this,
                        getString(R.string.general_error));
            }
        });


    }

    /**
     * Appends the three paid-tier prices, index-aligned with accountSKU_IDs: 0 gives 4.99, 1 gives
     * 10.99, 2 gives 16.99.
     */
    void setAccountPrices() {
        accountPrices.add("4.99");
        accountPrices.add("10.99");
        accountPrices.add("16.99");
    }


    /**
     * initialize the google playHelper
     */
    private void initPlayHelper() {
        // A new helper is made each time Google Play is chosen; setup is asynchronous and the
        // chain continues in the listener below.
        mHelper = new IabHelper(this, getString(R.string.inapp_billing_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure, response code 3 shows a prompt to set up billing whose OK
                // closes the dialog and hides the overlay; any other failure shows a generic error
                // whose OK closes the activity.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    if (result.getResponse() == 3)
                        new AlertDialog.Builder(PremiumAccountsActivity.this)
                                .setMessage("Please setup In-app Billing first in Google Play in order to buy additional coins.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        choosePayment.dismiss();
                                        Functions.hideLoading(loading_RelativeLayout);
                                        return;
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    else new AlertDialog.Builder(PremiumAccountsActivity.this)
                            .setMessage(getString(R.string.general_error))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    return;
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for purchase update broadcasts from the billing library.
                // This receiver forwards them to the mHelper's internal handler.
                mBroadcastReceiver = new IabBroadcastReceiver(PremiumAccountsActivity.this);
                // Listens for purchase-update broadcasts; receivedBroadcast is the callback this
                // activity supplies to the receiver.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // Init successful. Let's query the list of item information
                try {
                    // This first query only confirms the inventory can be read;
                    // mGotInventoryListener then runs a second, SKU-specific query.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }
        });
    }

    /**
     * Callback for when a purchase is finished
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs after mHelper.handleActivityResult processes the PURCHASE result. Success and the
        // already-owned case both go on to consumption, and other failures stop here.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {

                // item is already owned
                if (result.getResponse() == 7) {
                    consumeItem(purchase);
                    return;
                }

                // Among the failure codes, only -1005 clears the overlay.
                if (result.getResponse() == -1005) {
                    Functions.hideLoading(loading_RelativeLayout);
                }
                return;
            }

            // Every bought item is consumed at once so the same SKU can be bought again;
            // activation happens only after consumption succeeds.
            consumeItem(purchase);
        }

    };

    /**
     * Consume the product and update the db.
     *
     * @param purchase
     */
    private void consumeItem(Purchase purchase) {
        try {
            // Consumption is asynchronous and mConsumeFinishedListener receives the outcome; if
            // another async helper operation is already running, the call is dropped.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            return;
        }
    }

    /**
     * Callback for when a purchase is Consumed
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                // A successful consume is the only point where a Play purchase leads to
                // activateAccount; a failed one shows an error and hides the overlay.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (mHelper == null) return;
                    if (result.isSuccess()) {
                        activateAccount();
                    } else {
                        Functions.showToast(PremiumAccountsActivity.this, getString(R.string.general_error));
                        Functions.hideLoading(loading_RelativeLayout);
                    }
                }
            };



    /**
     * after all purchase listeners. check if user has bought item but remains unConsumed
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Flow after setup: first query result, then a second query with details for
        // accountSKU_IDs, then either consuming a leftover purchase or starting a new purchase
        // flow.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                Functions.showToast(PremiumAccountsActivity.this, "Failed to query inventory: " + result);
                return;
            }

            try {
                mHelper.queryInventoryAsync(true, accountSKU_IDs, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        // Owned items are checked in list order and only the first found is
                        // consumed; with basic_1 and full_premium both owned, basic_1 is consumed
                        // and no new purchase flow starts.
                        for (String accountSKU_ID : accountSKU_IDs) {
                            if (inventory.hasPurchase(accountSKU_ID)) {
                                consumeItem(inventory.getPurchase(accountSKU_ID));
                                return;
                            }
                        }

                        try {
                            // Buys the SKU of the page currently shown, using PURCHASE as the
                            // request code and the access token as the developer payload.
                            mHelper.launchPurchaseFlow(PremiumAccountsActivity.this,
                                    accountTypes.get(viewpager.getCurrentItem()).SKU_ID, PURCHASE,
                                    mPurchaseFinishedListener, FantasyFootball.access_token);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }
    };


    /**
     * Activate an account
     */
    private void activateAccount() {
        // Forces the overlay visible whichever path called this, including PayPal where it was not
        // shown before; the response callback hides it.
        loading_RelativeLayout.setVisibility(View.VISIBLE);

        // The tier number sent is page index plus one: page 1 sends "2", page 2 sends "3", page 4
        // sends "5". The page is read when this call is made, so a leftover purchase consumed by
        // the inventory check activates the tier on screen, not the consumed SKU.
        api_calls.activateAccount(FantasyFootball.site_id, FantasyFootball.access_token,
                String.valueOf(viewpager.getCurrentItem() + 1)).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // On success, shouldRefreshStore is set and the activity closes only when the user
                // taps OK; on a server error the first error entry is shown and the activity
                // closes at once.
                if (response.body().isSuccess()) {
                    new AlertDialog.Builder(PremiumAccountsActivity.this)
                            .setMessage("Account activated successfully.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    FantasyFootball.shouldRefreshStore = true;
                                    PremiumAccountsActivity.this.finish();
                                    return;
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();

                } else {
                    Functions.showToast(PremiumAccountsActivity.this,
                            Functions.getResponse(response.body().getErrors().get(0)));
                    PremiumAccountsActivity.this.finish();
                }

                Functions.hideLoading(loading_RelativeLayout);
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(PremiumAccountsActivity.this,
                        getString(R.string.general_error));
                Functions.hideLoading(loading_RelativeLayout);
            }
        });

        // Runs right after the request is queued, before its response, so the caller receives
        // RESULT_OK once activation has been attempted.
        setResult(RESULT_OK);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on each resume so this activity receives connectivity changes while in
        // front; the snackbar is shown right away only when offline.
        FantasyFootball.setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    /**
     * Method part of the Connectivity Listener
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, PremiumAccountsActivity.this);
    }

    /**
     * Methods part of SetUpButtonsForInternetCheck interface
     */
    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    /**
     * Method used in googlePlay payment
     */
    @Override
    public void receivedBroadcast() {
    }

    /**
     * Make back button work
     */
    @Override
    public void onBackPressed() {
        // Back is swallowed while the overlay is visible, so the user cannot leave mid-payment or
        // mid-activation.
        if(loading_RelativeLayout.getVisibility() == View.VISIBLE) {

        }
        else super.onBackPressed();
    }

    /**
     * Make back button work
     * @param item the item that was clicked
     * @return whether the function executed correctly
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow is routed through onBackPressed, so the overlay blocks it too;
        // true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Sets the account types to be displayed
     */
    private void setupAccountTypes() {


        // ACCOUNT TYPES
        AccountInfo basic = new AccountInfo();
        basic.options.add("50 coins starting balance");
        basic.options.add("manage your team");
        basic.options.add("create and join leagues");
        basic.options.add("unlock medals");
        basic.options.add("in-game notifications");
        basic.options.add("customer support");
        basic.options.add("compete in groups based on country, favorite team and starting round");
        basic.title = "BASIC";
        basic.isButtonVisible = false;
        accountTypes.add(basic);


        AccountInfo sample_premium = new AccountInfo();
        sample_premium.options.add("2 weeks of free premium");
        sample_premium.options.add("no ads");
        sample_premium.options.add("use team analysis platform");
        sample_premium.options.add("advanced, exportable graphical statistics");
        sample_premium.options.add("upload team logo");
        sample_premium.options.add("play 1-on-1 against other managers");
        sample_premium.options.add("additional email/notification options");
        sample_premium.title = "SAMPLE PREMIUM";
        sample_premium.subtitle = "Everything from Basic, plus:";
        sample_premium.isButtonVisible = true;
        // Sample is offered when the account type is below 2, except type 1 with sample_used "1".
        // Type 0 gives ACTIVATE; type 1 with sample_used "1" gives NOT AVAILABLE; type 2 or higher
        // gives NOT AVAILABLE.
        if (FantasyFootball.myTeam.manager_info.getAccount_type() < 2 && !(FantasyFootball.myTeam.manager_info.getSample_used()
                .equalsIgnoreCase("1") && FantasyFootball.myTeam.manager_info.getAccount_type() == 1)) {
            sample_premium.isButtonEnabled = true;
            sample_premium.buttonTitle = "ACTIVATE";
        } else {
            sample_premium.isButtonEnabled = false;
            sample_premium.buttonTitle = "NOT AVAILABLE";
        }
        accountTypes.add(sample_premium);


        AccountInfo basic_premium_1 = new AccountInfo();
        basic_premium_1.options = new ArrayList<>();
        basic_premium_1.options.add("1 month of premium");
        basic_premium_1.options.add("5 extra coins");
        basic_premium_1.options.add("send and receive private messages");
        basic_premium_1.options.add("apply to leagues");
        basic_premium_1.isButtonVisible = true;
        basic_premium_1.title = "BASIC PREMIUM 1";
        basic_premium_1.paypalPrice = "4.99";
        basic_premium_1.subtitle = "Everything from Sample Premium, plus:";
        basic_premium_1.SKU_ID = accountSKU_IDs.get(0);
        // Enabled for account type 4 or any type below 3; type 3 and types 5 and above see NOT
        // AVAILABLE. Type 2 gives the title "BUY (4.99$)".
        if (FantasyFootball.myTeam.manager_info.getAccount_type() == 4 ||
                FantasyFootball.myTeam.manager_info.getAccount_type() < 3) {
            basic_premium_1.isButtonEnabled = true;
            basic_premium_1.buttonTitle = "BUY (" + accountPrices.get(0) + "$)";
        } else {
            basic_premium_1.isButtonEnabled = false;
            basic_premium_1.buttonTitle = "NOT AVAILABLE";
        }
        accountTypes.add(basic_premium_1);


        AccountInfo basic_premium_3 = new AccountInfo();
        basic_premium_3.options.add("3 months of premium");
        basic_premium_3.options.add("15 extra coins");
        basic_premium_3.isButtonVisible = true;
        basic_premium_3.title = "BASIC PREMIUM 3";
        basic_premium_3.paypalPrice = "10.99";
        basic_premium_3.subtitle = "Everything from Basic Premium 1, plus:";
        basic_premium_3.SKU_ID = accountSKU_IDs.get(1);
        // Enabled for types below 4, so type 4 sees NOT AVAILABLE here while BASIC PREMIUM 1 is
        // still offered to it.
        if (FantasyFootball.myTeam.manager_info.getAccount_type() < 4) {
            basic_premium_3.isButtonEnabled = true;
            basic_premium_3.buttonTitle = "BUY (" + accountPrices.get(1) + "$)";
        } else {
            basic_premium_3.isButtonEnabled = false;
            basic_premium_3.buttonTitle = "NOT AVAILABLE";
        }
        accountTypes.add(basic_premium_3);


        AccountInfo full_premium = new AccountInfo();
        full_premium.options.add("full season premium");
        full_premium.options.add("50 extra coins");
        full_premium.isButtonVisible = true;
        full_premium.title = "FULL PREMIUM";
        full_premium.paypalPrice = "16.99";
        full_premium.subtitle = "Everything from Basic Premium 3, plus:";
        full_premium.SKU_ID = accountSKU_IDs.get(2);
        // Enabled for types below 5; type 5 or higher sees NOT AVAILABLE.
        if (FantasyFootball.myTeam.manager_info.getAccount_type() < 5) {
            full_premium.isButtonEnabled = true;
            full_premium.buttonTitle = "BUY (" + accountPrices.get(2) + "$)";
        } else {
            full_premium.isButtonEnabled = false;
            full_premium.buttonTitle = "NOT AVAILABLE";
        }
        accountTypes.add(full_premium);


    }

    /**
     * Sets up the ViewPager
     *
     * @param viewPager the viewpager that will hold the account configurations
     */
    private void setupViewPager(ViewPager viewPager) {
        // One fragment per accountTypes entry, added in list order, so page position equals the
        // list index used everywhere else.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (AccountInfo accountInfo : accountTypes) {
            adapter.addFragment(AccountTypePageFragment.newInstance(this, accountInfo));
        }

        // offscreen page limit is used when you want to load all of your pages
        // or you want to preserve their state
        viewPager.setOffscreenPageLimit(6);
        // With the offscreen limit set above the five pages, every tier fragment stays loaded.
        viewPager.setAdapter(adapter);

        // link the tab layout with the  ViewPager
        tabDots.setupWithViewPager(viewPager);   // add dots

        // The upgrade button's text and state change only here, when a page becomes selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AccountInfo accountInfo = accountTypes.get(position);
                // Hidden with INVISIBLE rather than GONE, so the layout keeps its space; tiers
                // that are not enabled keep the button visible but dimmed to half alpha and
                // unclickable.
                if (accountInfo.isButtonVisible) {
                    // enable and disable the button depending on the page
                    upgradeButton.setVisibility(View.VISIBLE);
                    upgradeButton.setText(accountInfo.buttonTitle);
                    if (accountInfo.isButtonEnabled) {
                        upgradeButton.setAlpha(1.0f);
                        upgradeButton.setEnabled(true);
                    } else {
                        upgradeButton.setAlpha(.5f);
                        upgradeButton.setEnabled(false);
                    }
                } else {
                    upgradeButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayPal results are handled first: only RESULT_OK activates, and the method returns
        // without consulting mHelper or hiding the overlay.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                activateAccount();
            }
            return;
        }

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        else {
            // Play purchase results go to mHelper, which calls mPurchaseFinishedListener for
            // PURCHASE; results it does not handle fall back to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Reached for every non-PayPal result once mHelper exists; the consume and activate
        // callbacks can show the overlay again through activateAccount.
        Functions.hideLoading(loading_RelativeLayout);
    }
}
