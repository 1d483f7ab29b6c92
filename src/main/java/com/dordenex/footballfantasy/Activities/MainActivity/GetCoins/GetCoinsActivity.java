/*
 * Lets the user pick one of a fixed list of coin packs and pay for it either through Google Play
 * in-app billing or through PayPal, then asks the server to credit the coins. The packs are built
 * in memory and shown by GetCoinsAdapter, whose selectedPosition is the shared state both payment
 * paths read. The Play path runs as a chain of listener fields: helper setup, an inventory query,
 * a second query for every pack's SKU, then either a purchase flow or a consume call. The PayPal
 * path comes back through onActivityResult. Both paths end in serverConfirmCall, which shows the
 * loading overlay while the server request is in flight.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.GetCoins;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.CoinPack;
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
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GetCoinsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck,
        OnRowItemClickListener, IabBroadcastReceiver.IabBroadcastListener {

    private TextView title;
    private RecyclerView list;
    private RelativeLayout buyButton_Layout;
    private Button buy;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private GetCoinsAdapter adapter;
    /**
     * Passed by reference to the adapter, so both read the same list. Its order fixes the pack
     * number sent to the server, which is the row index plus one.
     */
    private List<CoinPack> coinPacks = new ArrayList<>();
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * One-based pack number as a string, written when Buy is tapped and read later by
     * serverConfirmCall. For example, tapping Buy with the third row (position 2) selected gives
     * "3".
     */
    private String selectedCoinPack = "";
    private PayPalConfiguration paypalConfig;
    private static final String CONFIG_ENVIRONMENT = "live";
    private String CONFIG_CLIENT_ID;
    /**
     * Marks the PayPal result in onActivityResult. Every other request code is handed to mHelper,
     * so this value must differ from PURCHASE.
     */
    private final int REQUEST_CODE_PAYMENT = 233;
    /**
     * Stays null until the Google option is chosen. The listeners and onActivityResult return
     * early while it is null.
     */
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Request code given to launchPurchaseFlow. Its result returns through the else branch of
     * onActivityResult into mHelper.handleActivityResult.
     */
    private static final int PURCHASE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coins);

        title = (TextView) findViewById(R.id.title);
        list = (RecyclerView) findViewById(R.id.list);
        buy = (Button) findViewById(R.id.buy);
        loading = (RelativeLayout) findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        buyButton_Layout = (RelativeLayout) findViewById(R.id.buy_layout);

        ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        Functions.setUpStatusBar(this);
        // Result code the caller receives unless serverConfirmCall runs and replaces it with
        // RESULT_OK.
        setResult(-101);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.get_coins));

        CONFIG_CLIENT_ID = getString(R.string.paypal_clientid);

        // Built once and attached to every PayPal payment intent. The environment is "live" and
        // the client id comes from a string resource.
        paypalConfig = new PayPalConfiguration()
                .environment(CONFIG_ENVIRONMENT)
                .clientId(CONFIG_CLIENT_ID)
                .merchantName(getString(R.string.paypal_conmpany_name))
                .merchantPrivacyPolicyUri(Uri.parse(getString(R.string.privacyURL)))
                .merchantUserAgreementUri(Uri.parse(getString(R.string.termsURL)));

        // Fills the shared list before the adapter is created, so the first layout pass already
        // shows all eight packs.
        populateCoinPacks();
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new GetCoinsAdapter(coinPacks, this);
        list.setAdapter(adapter);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectedPosition of -1 means no row has been chosen yet, so the tap does
                // nothing.
                if (adapter.selectedPosition != -1) {
                    selectedCoinPack = String.valueOf(adapter.selectedPosition + 1);

                    final Dialog choosePayment = new Dialog(GetCoinsActivity.this);
                    choosePayment.setCancelable(true);
                    choosePayment.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater li = LayoutInflater.from(GetCoinsActivity.this);
                    View paymentMethodsView = li.inflate(R.layout.choose_payment_method_popup, null);
                    choosePayment.setContentView(paymentMethodsView);

                    final PaymentPopupVH vh = new PaymentPopupVH(paymentMethodsView);

                    vh.google_LinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts billing setup from scratch each time this option is picked.
                            // Everything after that happens asynchronously in the listeners below.
                            initPlayHelper();
                            choosePayment.dismiss();
                        }
                    });

                    vh.paypal_LinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoinPack coinPack = coinPacks.get(adapter.selectedPosition);
                            // BigDecimal parses the price string exactly, so "4.99" becomes an
                            // amount of 4.99 in USD. The pack title is the item description, and
                            // PAYMENT_INTENT_SALE requests an immediate sale.
                            PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(coinPack.getPrice()), "USD", coinPack.getTitle(),
                                    PayPalPayment.PAYMENT_INTENT_SALE);

                            Intent intent = new Intent(GetCoinsActivity.this,PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, paypalConfig);
                            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                            // The PayPal result arrives in onActivityResult under
                            // REQUEST_CODE_PAYMENT.
                            startActivityForResult(intent, REQUEST_CODE_PAYMENT);

                            choosePayment.dismiss();
                        }
                    });

                    vh.cancel_Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choosePayment.dismiss();
                        }
                    });

                    choosePayment.show();
                }
            }
        });

        // The pack list is local, so there is nothing to wait for and the overlay is hidden right
        // away.
        Functions.hideLoading(loading);
    }

    /**
     * Creates the helper with the billing key resource and starts setup. Only after a successful
     * setup does it register the broadcast receiver and start the first inventory query, which
     * reports to mGotInventoryListener.
     */
    private void initPlayHelper() {
        mHelper = new IabHelper(this, getString(R.string.inapp_billing_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // When billing is unavailable, pressing OK only hides the overlay and leaves
                    // the user on this screen. Any other setup failure closes the activity when OK
                    // is pressed.
                    if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
                        new AlertDialog.Builder(GetCoinsActivity.this)
                                .setMessage("Please setup In-app Billing first in Google Play in order to buy additional coins.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Functions.hideLoading(loading);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        new AlertDialog.Builder(GetCoinsActivity.this)
                                .setMessage(getString(R.string.general_error))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    // Stops here so that neither the receiver is registered nor the inventory
                    // queried after a failed setup.
                    return;
                }

                if (mHelper == null) return;

                mBroadcastReceiver = new IabBroadcastReceiver(GetCoinsActivity.this);
                IntentFilter broadcastFilter = new IntentFilter(IabBroadcastReceiver.ACTION);
                // Broadcasts this receiver gets are passed to receivedBroadcast, which is empty.
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                try {
                    // If another helper operation is still running, the exception is caught and
                    // ignored, and no purchase starts for this tap.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
    }

    /**
     * Handles the first inventory query. On success it starts a second query with SKU details
     * enabled (the true argument) for every pack SKU, in list order, and that second callback
     * decides between consuming an owned pack and buying the selected one.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) return;
            // On failure the user only sees a toast, and the loading overlay is left as it is.
            if (result.isFailure()) {
                Log.d("Main", "Failed to query inventory: " + result);
                Functions.showToast(GetCoinsActivity.this, "Failed to query inventory: " + result);
            }
            else {
                // Collects one SKU per pack, for example "coins_5" for the first row.
                List<String> conpackIDs = new ArrayList<>();
                for (CoinPack coin: coinPacks) {
                    conpackIDs.add(coin.getSKU_ID());
                }

                try {
                    mHelper.queryInventoryAsync(true, conpackIDs, null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                            // An owned, not yet consumed pack is consumed first instead of buying a new one
                            for (CoinPack coin: coinPacks) {
                                // Each lookup is wrapped separately, so an exception on one SKU
                                // still lets the loop check the remaining packs.
                                try {
                                    if (inv.hasPurchase(coin.getSKU_ID())) {
                                        consumeItem(inv.getPurchase(coin.getSKU_ID()));
                                        // Returning here skips the purchase flow for this tap. The
                                        // consume result then leads to serverConfirmCall with the
                                        // current selectedCoinPack.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Buys the SKU of the selected row and passes the access token as
                                // the helper's extra data. The outcome reaches
                                // mPurchaseFinishedListener once handleActivityResult sees the
                                // PURCHASE request code.
                                mHelper.launchPurchaseFlow(GetCoinsActivity.this, coinPacks.get(adapter.selectedPosition).getSKU_ID(),
                                        PURCHASE, mPurchaseFinishedListener,
                                        FantasyFootball.access_token);
                            } catch(IabHelper.IabAsyncInProgressException e) {}
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Treats an ITEM_ALREADY_OWNED failure like a success and moves on to consuming it. A user
     * cancel hides the overlay, and every other failure returns silently.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;
            if (result.isFailure() && (result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)) {
                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    Functions.hideLoading(loading);
                }
                return;
            }
            else {
                // Consuming the purchase is what makes the pack buyable again. Its result decides
                // whether the server is asked to add coins.
                consumeItem(purchase);
            }
        }
    };

    /**
     * Starts an asynchronous consume that reports to mConsumeFinishedListener. If another helper
     * operation is running, the exception is caught and nothing further happens.
     */
    private void consumeItem(Purchase purchase) {
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch(IabHelper.IabAsyncInProgressException e1) { }
    }

    /**
     * Only a successful consume reaches serverConfirmCall. A failed consume shows the general
     * error toast instead.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;

            if (result.isSuccess()) {
                serverConfirmCall();
            }
            else {
                Functions.showToast(GetCoinsActivity.this, getString(R.string.general_error));
            }
        }
    };

    /**
     * Shows the overlay, which also blocks the back key through onBackPressed, then sends site id,
     * access token and pack number. Both callbacks hide the overlay again.
     */
    private void serverConfirmCall() {
        Functions.showLoading(loading);
        api_calls.addCoins(FantasyFootball.site_id, FantasyFootball.access_token, selectedCoinPack).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A null body or a body reporting no success gets no message, and only the overlay
                // is hidden.
                if (response.body() != null && response.body().isSuccess()) {
                    Functions.showDialog("Purchase completed successfully", GetCoinsActivity.this);
                    FantasyFootball.shouldRefreshStore = true;
                }
                Functions.hideLoading(loading);
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(GetCoinsActivity.this, getString(R.string.general_error));
                Functions.hideLoading(loading);
            }
        });

        // Runs as soon as the request is queued, so the result is RESULT_OK whatever the server
        // later answers.
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only a completed PayPal payment confirms with the server. A cancelled one returns
            // without any message.
            if (resultCode == RESULT_OK) {
                serverConfirmCall();
            }
        }
        else {
            // Without a helper, results for other request codes are dropped and the super method
            // is not called.
            if (mHelper == null) return;
            // handleActivityResult returns true when it recognises the purchase result and has
            // passed it to mPurchaseFinishedListener. Anything else goes to the default handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so the calligraphy library can
        // apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FantasyFootball.setConnectivityListener(this);
        // Shows the offline snackbar only if the device is offline on resume. Later changes arrive
        // through onNetworkConnectionChanged.
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }

    /**
     * Both button callbacks of this interface are left empty here.
     */
    @Override
    public void disableButtons() {/*Not Used*/}

    @Override
    public void enableButtons() {/*Not Used*/}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event is always treated as handled here.
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stores the selection in the adapter, then notifyDataSetChanged rebinds every row so the
        // old highlight clears and the new one shows.
        adapter.selectedPosition = position;
        buy.setEnabled(true);
        // For example, position 1 gives "BUY (4.99$)".
        buy.setText("BUY (" + coinPacks.get(position).getPrice() + "$)");
        buy.setVisibility(View.VISIBLE);
        buyButton_Layout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible the back key is ignored, so the screen cannot be left
        // during a confirmation or setup.
        if (loading.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the eight packs, each with SKU, title and price string. Prices must be decimal
     * strings that BigDecimal can parse, and the list position defines the pack number.
     */
    private void populateCoinPacks() {
        coinPacks.clear();
        coinPacks.add(new CoinPack("coins_5", "5 coins", "2.99"));
        coinPacks.add(new CoinPack("coins_10", "10 coins", "4.99"));
        coinPacks.add(new CoinPack("coins_25", "25 coins", "9.99"));
        coinPacks.add(new CoinPack("coins_50", "50 coins", "16.99"));
        coinPacks.add(new CoinPack("coins_100", "100 coins", "29.99"));
        coinPacks.add(new CoinPack("coins_250", "250 coins", "66.49"));
        coinPacks.add(new CoinPack("coins_500", "500 coins", "116.49"));
        coinPacks.add(new CoinPack("coins_1000", "1000 coins", "196.49"));
    }

    /**
     * Does nothing, so broadcasts from the receiver registered in initPlayHelper have no effect.
     */
    @Override
    public void receivedBroadcast() {}
}
