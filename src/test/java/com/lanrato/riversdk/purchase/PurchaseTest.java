/*
 * Exercises purchases end to end. The game calls SDKAggregationHelper with JSON, and the SDK
 * places an order with the local server. It then pays through the Google Play handler found by
 * route and reports back through SDKAggregationListener, whose calls are recorded as text. setUp
 * gives the server the public half of a new RSA key pair and gives the store the product gem_100,
 * so receipts that receipt() signs with the private half match the server's key. payInStore
 * installs a payment sheet that returns such a receipt; without one a payment comes back
 * cancelled. Tests read order state from the server, kept orders from ResupplyDao, and SDK steps
 * from the RiverSDK log tag.
 */
package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.config.PurchaseSettings;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.functions.googleplay.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.globalpurchase.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.listener.ResultListener;
import com.lanrato.riversdk.resupply.ResupplyDao;
import com.lanrato.riversdk.router.RouteManager;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.initAgain;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** Purchases and product details, as the game asks for them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private PlatformServer server;
    private GooglePlayPurchaseHandler store;
    private KeyPair storeKeys;
    private Activity activity;
    /**
     * Each listener call is recorded as its method name and arguments, e.g. onPayResult[0,
     * gem_100, cp-1, ...].
     */
    private final List<String> calls = new ArrayList<>();
    private SDKAggregationHelper game;

    @Before
    public void setUp() throws Exception {
        Launcher.instance = null;
        server = startServer(null);
        storeKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        server.setStoreKey(storeKeys.getPublic());
        activity = startGame(null).get();
        // The routed target is the handler that the game's purchases go through, so products and
        // payment sheets set on it apply to them.
        store = (GooglePlayPurchaseHandler) RouteManager.getInstance().findRoute("/googleplay/purchasev9").getTarget();
        // A priceMicros of 990000 is 0.99 in millionths, matching the $0.99 price.
        store.addProducts(new PurchaseProductDetails("gem_100", "$0.99", "USD", "990000"));
        game = new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls));
    }

    @After
    public void tearDown() {
        // The payment sheet is cleared, so the next test starts without one.
        store.setPaymentSheet(null);
        server.stop();
    }

    private String pay(String productId, String cpOrderId) throws InterruptedException {
        // Cleared first so that the wait below sees only this purchase's result.
        calls.clear();
        // The JSON is built by concatenation, so the ids passed in must not contain quotes.
        game.googlePay("{\"productId\":\"" + productId + "\",\"cpOrderId\":\"" + cpOrderId + "\",\"serverId\":\"s1\",\"purchaseType\":1}");
        waitFor(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /** The store's receipt for the order, signed with the store's key. */
    private StorePurchaseData receipt(String productId, String orderId) {
        try {
            // The receipt's order id is the SDK order id with a GPA. prefix, and the token is
            // derived from the same id, so each order gets its own token.
            String token = "token-" + orderId;
            String text = new JSONObject().put("orderId", "GPA." + orderId).put("productId", productId)
                    .put("purchaseToken", token).put("purchaseState", 0).toString();
            // Signs the exact JSON text with SHA1withRSA. The Base64 signature travels beside the
            // text, to be checked against the public key given to the server in setUp.
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(storeKeys.getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return new StorePurchaseData("GPA." + orderId, productId, token, "0", orderId, text,
                    Base64.getEncoder().encodeToString(signer.sign()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True if any RiverSDK log message starts with the given text.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private void payInStore() {
        // Ignores the activity and returns a signed receipt for the product and order it receives,
        // as a completed payment would.
        store.setPaymentSheet((sheetActivity, details, orderId) -> receipt(details.getProductId(), orderId));
    }

    private List<StorePurchaseData> ownedPurchases() {
        List<StorePurchaseData> owned = new ArrayList<>();
        // The list is returned right after the call, so only results delivered synchronously are
        // counted.
        store.queryPurchases(activity, new ResponseRecorder<>(owned));
        return owned;
    }

    @Test
    public void unpaidPurchaseReachesTheGameAsCancelled() throws Exception {
        // Without a payment sheet the result code is -1, and the server order SO1001-1 stays
        // submitted.
        assertEquals("onPayResult[-1, gem_100, cp-1, 取消支付]", pay("gem_100", "cp-1"));
        assertEquals("submitted", server.getOrder("SO1001-1").get("status"));
        // The result went through the purchase event chain, which told the analyzer.
        assertTrue(logged("RiverDataMonitor: track purchase failed {"));
    }

    @Test
    public void paidPurchaseIsCheckedAndDeliveredByTheServer() throws Exception {
        payInStore();
        assertEquals("onPayResult[0, gem_100, cp-1, 支付成功]", pay("gem_100", "cp-1"));
        // Delivery stores the local price micros and consumes the purchase, leaving nothing owned
        // and nothing kept for resupply.
        assertEquals("delivered", server.getOrder("SO1001-1").get("status"));
        assertEquals("990000", server.getOrder("SO1001-1").get("localMoney"));
        assertTrue(ownedPurchases().isEmpty());
        assertNull(ResupplyDao.getInstance(activity).getOrderByTransId("SO1001-1"));
    }

    @Test
    public void refusedOrderAndUnknownProductFail() throws Exception {
        // Reusing cp-1 is refused by the server. An unknown product fails before any second order,
        // SO1001-2, is created.
        pay("gem_100", "cp-1");
        assertEquals("onPayResult[1, gem_100, cp-1, the game order cp-1 was submitted before]", pay("gem_100", "cp-1"));
        assertEquals("onPayResult[1, gem_404, cp-2, unknown product id gem_404]", pay("gem_404", "cp-2"));
        assertNull(server.getOrder("SO1001-2"));
    }

    @Test
    public void paidButUndeliveredOrderIsResuppliedAtTheNextStart() throws Exception {
        payInStore();
        // With deliveries held, the paid purchase fails with code 1. It is kept both in
        // ResupplyDao and as an unconsumed store purchase.
        server.holdDeliveries(true);
        assertEquals("onPayResult[1, gem_100, cp-1, delivery is not available now]", pay("gem_100", "cp-1"));
        OrderInfo kept = ResupplyDao.getInstance(activity).getOrderByTransId("SO1001-1");
        assertEquals("cp-1", kept.getPurchaseInfo().getCpOrderId());
        assertEquals(1, ownedPurchases().size());

        // A resupply while the server still cannot deliver keeps the order.
        PurchaseManager.getInstance().resupply(activity);
        // The outcome of this resupply shows only in the log.
        waitFor(() -> logged("PurchaseManager: resupply failed 0 delivery is not available now"));
        assertEquals("submitted", server.getOrder("SO1001-1").get("status"));
        assertNotNull(ResupplyDao.getInstance(activity).getOrderByTransId("SO1001-1"));

        server.holdDeliveries(false);
        // Starting again with a new launcher runs the resupply at startup, which delivers and
        // consumes the kept purchase.
        Launcher.instance = null;
        startGame(null);
        waitFor(() -> "delivered".equals(server.getOrder("SO1001-1").get("status")));
        waitFor(() -> ownedPurchases().isEmpty());
        assertNull(ResupplyDao.getInstance(activity).getOrderByTransId("SO1001-1"));
    }

    @Test
    public void productDetailsReachTheGameAndTheCache() throws Exception {
        // Only gem_100 is known to the store, so the details sent to the game and the cache hold
        // just that product.
        game.sqSDKRequestGoogleSkuDetail("{\"productIdList\":[\"gem_100\",\"gem_404\"]}");
        waitFor(() -> !calls.isEmpty());
        assertEquals("onSqSDKRequestGoogleSkuDetail[0, {\"productDetails\":[{\"price\":\"$0.99\",\"currencyCode\":\"USD\","
                + "\"priceMicros\":\"990000\",\"productId\":\"gem_100\"}]}]", calls.get(0));
        PurchaseProductDetails cached = ProductCache.loadFromFile(activity, new PurchaseSettings(), "gem_100");
        assertEquals("990000", cached.getPriceMicros());
        assertNull(ProductCache.loadFromFile(activity, new PurchaseSettings(), "gem_404"));
        // The cloud settings switch the cache off.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_OPEN_PRODUCT_CACHE, false);
        // initAgain re-reads the cloud settings. With the cache switched off, the entry saved
        // earlier is no longer loaded.
        initAgain(activity);
        assertNull(ProductCache.loadFromFile(activity, new PurchaseSettings(), "gem_100"));
    }

    @Test
    public void openThirdPaymentSendsThePurchaseToTheRechargePage() throws Exception {
        // The switch is asked for at each purchase, which follows its answer.
        server.setThirdPaymentOpen(true);
        String result = pay("gem_100", "cp-1");
        assertTrue(result, result.startsWith("onPayResult[1, gem_100, cp-1, Store payment is closed"));
        // The recharge page URL carries both the game id and the product id, and no server order
        // is created.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().contains("platform/store.html?gameId=1001"));
        assertTrue(page.getDataString(), page.getDataString().contains("productId=gem_100"));
        assertNull(server.getOrder("SO1001-1"));

        server.setThirdPaymentOpen(false);
        assertEquals("onPayResult[-1, gem_100, cp-2, 取消支付]", pay("gem_100", "cp-2"));
        // The closed answer is also stored, and PurchaseDao reports it.
        assertFalse(new PurchaseDao().getThirdPaymentStatus(activity));
    }

    @Test
    public void amazonAndDmmOrdersAreSubmittedAndDeliveredOnTheirPaths() throws Exception {
        // For Amazon and DMM the business object places the order and delivers the receipt
        // directly, without the Google Play handler. The server records the store as amazon or
        // dmm_recibo.
        for (PlatformInfo.Platform platform : new PlatformInfo.Platform[]{PlatformInfo.Platform.AMAZON, PlatformInfo.Platform.DMM}) {
            GlobalPurchaseBusinessImpl business = new GlobalPurchaseBusinessImpl();
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.setProductId("gem_100");
            purchaseInfo.setCpOrderId("cp-" + platform);
            purchaseInfo.setPlatform(platform);
            List<OrderInfo> orders = new ArrayList<>();
            business.getSdkOrderId(activity, purchaseInfo, new PurchaseProductDetails("gem_100", "$0.99", "USD", "990000"),
                    null, new ListRecorder<>(orders));
            waitFor(() -> !orders.isEmpty());
            String orderId = orders.get(0).getOrderId();
            assertEquals(platform == PlatformInfo.Platform.AMAZON ? "amazon" : "dmm_recibo", server.getOrder(orderId).get("store"));

            List<DeliverResult> delivered = new ArrayList<>();
            // The same signed receipt form is used for both platforms, keyed to the SDK order id.
            business.deliver(activity, purchaseInfo, receipt("gem_100", orderId), null, new ListRecorder<>(delivered));
            waitFor(() -> !delivered.isEmpty());
            assertEquals("delivered", server.getOrder(orderId).get("status"));
        }
    }

    /** Keeps each result; a failure fails the test. */
    private static final class ListRecorder<T> implements ResultListener<T> {
        private final List<T> results;

        ListRecorder(List<T> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(T result) {
            results.add(result);
        }

        @Override
        public void onFailure(int code, String msg) {
            // The code and message go into the error, so a failed order or delivery shows its
            // reason.
            throw new AssertionError(code + " " + msg);
        }
    }

    /**
     * Adds every item of a successful list response; errors and failures throw an AssertionError
     * with the message.
     */
    private static final class ResponseRecorder<T> implements com.lanrato.riversdk.callback.ResponseCallback<List<T>> {
        private final List<T> results;

        ResponseRecorder(List<T> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(int code, List<T> data) {
            results.addAll(data);
        }

        @Override
        public void onError(int code, String msg) {
            throw new AssertionError(msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            throw new AssertionError(msg);
        }
    }
}
