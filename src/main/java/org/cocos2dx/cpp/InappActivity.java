/*
 * Runs a transparent screen that buys one in-app chip product through the Play Billing client and
 * reports the result to the native Cocos side through AndroidNDKHelper. onCreate builds the view
 * and the billing client. Once the connection succeeds, owned purchases are consumed and the eight
 * chip product details are fetched. If details arrive and the device is online, the product named
 * by the static field item is copied into itemForPurchase and the billing flow is launched. The
 * library then calls onPurchasesUpdated, which verifies and acknowledges the purchase.
 * Acknowledgement starts another consume pass that sends the receipt for the chosen product to
 * native code, and many failure paths send removeLoaderOnAndroidIAPError and finish.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.easyndk.AndroidNDKHelper;
import com.google.common.collect.ImmutableList;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.tormemex.Constants;
import org.tormemex.Utilities;

public class InappActivity extends Activity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {

	static String LOG_TAG="VintageSlots";

	private ViewSettingScreen mainView;
	private BillingClient billingClient;
	/**
	 * Not assigned in this class; it is read only once, when checkForInternetConnectionBeforeIAP
	 * copies it into itemForPurchase.
	 */
	public static String item;
	/**
	 * Product id bought in this session; consume() compares each owned purchase's first product id
	 * against it to choose which receipt to forward. It stays null until product details arrive
	 * and the device is online.
	 */
	private String itemForPurchase;
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Replaced by the details query result; inAppPurchase searches it by product id, ignoring
	 * case.
	 */
	private List<ProductDetails> mSkuDetailsList = new ArrayList<>();
	/**
	 * Filled once per onCreate by initInApp and used as the id list for the details query.
	 */
	private final List<String> mSkuList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mainView = new ViewSettingScreen(this);
		setContentView(mainView);

		// The listener removes itself on its first call, so initView runs once, after the view has
		// been laid out.
		mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {

				Utilities.removeOnGlobalLayoutListener(mainView, this);
				mainView.initView();

			}
		});
		//billing client

		initInApp();
	}



	private void initInApp(){

		// Ids must be in place before startConnection, because the setup callback queries details
		// for exactly this list.
		mSkuList.add(Constants.CHIPS_0_99);
		mSkuList.add(Constants.CHIPS_1_99);
		mSkuList.add(Constants.CHIPS_2_99);
		mSkuList.add(Constants.CHIPS_4_99);
		mSkuList.add(Constants.CHIPS_9_99);
		mSkuList.add(Constants.CHIPS_19_99);
		mSkuList.add(Constants.CHIPS_49_99);
		mSkuList.add(Constants.CHIPS_99_99);

		// Enabling pending one-time purchases lets results arrive in PENDING state, which
		// handlePurchase handles by finishing; setListener(this) routes purchase results to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(this)
				.enablePendingPurchases(
						PendingPurchasesParams.newBuilder()
								.enableOneTimeProducts()
								.build()
				)
				.setListener(this).build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {

				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					Log.v(LOG_TAG, "Billing client successfully set up");

					// Both calls are asynchronous, so their callbacks can arrive in either order.
					consume();
					getAvailableProducts();

				} else {
					InappActivity.this.removeCocosPurchaseLoader();
					finish();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// The disconnection is only logged and no reconnect is attempted.
				Log.v(LOG_TAG, "Billing service disconnected");
			}
		});

	}

	/**
	 * Queries owned one-time purchases and consumes each in list order. The first one whose first
	 * product id equals itemForPurchase has its receipt, order id and signature sent as JSON to
	 * androidReceiptVerificationCB, and the loop stops there. Each earlier non-matching purchase
	 * shows a toast. For example, with owned [A, B] and itemForPurchase B: A is consumed and a
	 * toast is shown, then B is consumed, its receipt is sent, and the loop breaks. An empty or
	 * failed query does nothing and leaves the activity open.
	 */
	private void consume(){
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

					if(list!=null && !list.isEmpty()) {

						// Process the list of purchases.
						for (final Purchase purchase : list) {

							ConsumeParams consumeParams =
									ConsumeParams.newBuilder()
											.setPurchaseToken(purchase.getPurchaseToken())
											.build();
							// Consumption is asynchronous, and onConsumeResponse only logs, so the
							// receipt below is sent without waiting for the consume result.
							billingClient.consumeAsync(consumeParams, InappActivity.this);

							if (purchase.getSkus().get(0).equals(itemForPurchase)) {
								JSONObject inappObj = new JSONObject();
								try {
									Log.v(LOG_TAG, "In app purchase is sucessfully purchase" + purchase);
									inappObj.put("receipt", purchase.getOriginalJson());
									inappObj.put("transactionIdentifier", purchase.getOrderId());
									inappObj.put("signature", purchase.getSignature());
									// prod_Id is filled with the order id, the same value as
									// transactionIdentifier.
									inappObj.put("prod_Id", purchase.getOrderId());

									AndroidNDKHelper.SendMessageWithParameters("androidReceiptVerificationCB", inappObj);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}else{
								Log.v(LOG_TAG, "Error While Consuming.....");
								Toast.makeText(InappActivity.this, "Please Check internet connectivity and restart buy chips screen to get"+
												" amount!!!",
										Toast.LENGTH_LONG).show();
							}
						}
						// This is reached after the break or after the whole list, so the activity
						// closes even when no purchase matched.
						InappActivity.this.finish();
					}
				}
			}
		});
	}


	/**
	 * Builds one INAPP entry per id in mSkuList and queries their details. Only an OK, non-empty
	 * result goes on to purchasing; any other result removes the native loader and finishes.
	 */
	private void getAvailableProducts(){

		if (!billingClient.isReady()) {
			Toast.makeText(this, "PAYMENTS_MESSAGE_VERSION_NOT_COMPATIBLE", Toast.LENGTH_LONG).show();
			removeCocosPurchaseLoader();

		}

		else if (billingClient.isReady()) {
			List<QueryProductDetailsParams.Product> products =  new ArrayList<>();
			for (String productId : mSkuList) {
				QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.SkuType.INAPP).build();
				products.add(product);
			}
			QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
			billingClient.queryProductDetailsAsync(
					productDetailsParams,
					new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
							Log.v(LOG_TAG, "onSkuDetailsResponse: result.responseCode" + productDetailsList.toString());
							if (result.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
								if (productDetailsList != null && productDetailsList.size() > 0) {
									mSkuDetailsList = productDetailsList;

									checkForInternetConnectionBeforeIAP();

								} else {
									InappActivity.this.removeCocosPurchaseLoader();
								}
							} else {
								InappActivity.this.removeCocosPurchaseLoader();
							}

						}
					}
			);
		}

	}

	/**
	 * When offline, the activity finishes with only a toast, without sending the native loader
	 * message.
	 */
	private void checkForInternetConnectionBeforeIAP(){
		//checking the connectivity...
		if (!Utilities.isOnline(this)){
			Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Copying here fixes which product this session buys and which receipt consume() later
		// forwards.
		itemForPurchase = item;
		inAppPurchase();
	}
	/**
	 * Launches billing for the first detail whose id matches itemForPurchase, ignoring case. If
	 * nothing matches, nothing is launched and the activity stays open. Any exception, such as a
	 * null itemForPurchase with a non-empty list, removes the loader and finishes.
	 */
	public void inAppPurchase() {
		try {

			for (final ProductDetails sd : mSkuDetailsList) {
				if (itemForPurchase.equalsIgnoreCase(sd.getProductId())) {

					ImmutableList productDetailsParamsList =
							ImmutableList.of(
									BillingFlowParams.ProductDetailsParams.newBuilder()
											.setProductDetails(sd)
											.build()
							);

					// The flow is launched on AppActivity.activity rather than this activity;
					// results still reach onPurchasesUpdated through the listener set on the
					// client.
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
							.setProductDetailsParamsList(productDetailsParamsList)
							.build();

					// Launch the billing flow
					billingClient.launchBillingFlow(AppActivity.activity, billingFlowParams);

					break;
				}
			}

		}catch (Exception e) {
			removeCocosPurchaseLoader();
		}
	}

		/**
		 * Only PURCHASED purchases are verified and acknowledged. PENDING and UNSPECIFIED_STATE
		 * purchases simply finish the activity.
		 */
		private void handlePurchase(Purchase purchases) {

			Log.v(LOG_TAG,"From handlePurchase ###########");

			if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				// The signature is checked before acknowledging; a failed check shows a toast,
				// removes the loader and finishes.
				if (!verifyValidSignature(purchases.getOriginalJson(), purchases.getSignature())) {
					Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
					removeCocosPurchaseLoader();
					return;
				}
				// Already acknowledged purchases are skipped, so no consume pass starts from here
				// for them.
				if (!purchases.isAcknowledged()) {
					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchases.getPurchaseToken())
									.build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams,InappActivity.this);
				}
			} else if (purchases.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				finish();
			} else if (purchases.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
				finish();
			}
		}

	/**
	 * A successful acknowledgement starts the consume pass that forwards the receipt; a failed one
	 * leaves the activity open.
	 */
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

			if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

				consume();

			}
	}


	@Override
	public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Log.v("Payments", "Purchase Token:" + purchaseToken + "consumed");
			} else{
				Log.v("Payments", "Error consuming purchase, responseCode:" + billingResult.getResponseCode());
			}
	}



	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

		// Each purchase in an OK result is handled; ITEM_ALREADY_OWNED, USER_CANCELED and
		// DEVELOPER_ERROR remove the native loader, and every other code only finishes.
		if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

			removeCocosPurchaseLoader();
		} else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED
				&& billingResult.getResponseCode() != BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
			// Handle any other error codes.
			finish();
		} else {
			removeCocosPurchaseLoader();
		}
	}


	/**
	 * Tells the native side to hide its purchase loader, then closes this activity; callers depend
	 * on it calling finish.
	 */
	private void removeCocosPurchaseLoader() {
		Log.v(LOG_TAG,"From :  removeCocosPurchaseLoader");
		AndroidNDKHelper.SendMessageWithParameters("removeLoaderOnAndroidIAPError",null);
		finish();
	}
	/**
	 * Any IOException from Security.verifyPurchase counts as an invalid purchase.
	 */
	private boolean verifyValidSignature(String signedData, String signature) {
		Log.v(LOG_TAG,"From verifyValidSignature ######");
		try {
			return Security.verifyPurchase(base64EncodedPublicKey, signedData,
					signature);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		super.onActivityResult(requestCode, resultCode, data);
	}


	private class ViewSettingScreen extends AbstractRelativeLayout
	{
		private Context mContext;

		public ViewSettingScreen(Context context) {
			super(context);
			mContext= context;

		}
		public void initView()
		{

			RelativeLayout m_rlMain = new RelativeLayout(mContext);
			// The child is transparent, so this activity shows no visible content of its own.
			m_rlMain.setLayoutParams(getParamsRelative(1280, 720, 0, 0));
			m_rlMain.setBackgroundColor(Color.TRANSPARENT);
			addView(m_rlMain);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			if (true)
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			else
				setMeasuredDimension(0, 0);
		}

	}

	/**
	 * Unbinds the view's drawables and ends the billing connection after the superclass teardown;
	 * exceptions are printed so teardown cannot crash.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();

			Utilities.unbindDrawables(mainView);
			System.gc();
			if (billingClient!=null) {
				billingClient.endConnection();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The empty body makes the back key do nothing, so the screen closes only through the paths
	 * that call finish.
	 */
	@Override
	public void onBackPressed()
	{
		// to disable the back key
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch is passed to DetectTouchUtils before normal dispatch, and the dispatch result
		// is returned unchanged.
		DetectTouchUtils.activityOnTouch("org.coco2dx",event);
		return super.dispatchTouchEvent(event);
	}
}
