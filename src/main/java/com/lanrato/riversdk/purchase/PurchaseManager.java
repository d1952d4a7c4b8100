/*
 * Runs a store purchase as a chain of callbacks: purchase turns the game's bundle into a
 * PurchaseInfo for the purchase business, and startPurchase then finds the platform's purchase
 * component, looks up the product (cache first, then the store), gets a server order id, has the
 * store take the payment and asks the server to deliver. The order and the paid purchase are both
 * written to ResupplyDao before delivery, and only a delivered order's records are removed, so
 * resupply can later re-deliver store purchases whose stored order it finds. The delivering list
 * is shared by the purchase path and resupply so one item is not delivered twice at once. Every
 * ending goes through notifyResult, whose event is first recorded by ResultTracker and then passed
 * on down the event chain.
 */
package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ErrorRelay;
import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.config.PurchaseSettings;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.globalpurchase.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.listener.ResultListener;
import com.lanrato.riversdk.purchase2.PurchaseHelper;
import com.lanrato.riversdk.purchasecallback.EventHandler;
import com.lanrato.riversdk.purchasecallback.PurchaseEvent;
import com.lanrato.riversdk.resupply.ResupplyDao;
import com.lanrato.riversdk.resupply.ResupplyInfo;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.routing.ComponentRouter;
import com.lanrato.riversdk.utils.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store billing: the products of the store the game is published in, and purchases from the
 * product to the delivered order. The store is the purchase component registered for the
 * platform (ComponentRouter); the orders go through the purchase business, and paid orders are
 * kept until the server delivers them (resupply).
 */
public class PurchaseManager extends ComponentRouter implements PurchaseAnalyzeHandler {
    private static final String TAG = "PurchaseManager";
    /** Where the purchase analytics service is registered. */
    public static final String ANALYZE_ROUTE = "/purchase/analyze";
    /** What the purchase analyzer is told about: a purchase's result, a store payment, an error. */
    public static final int FLAG_RESULT = 1;
    public static final int FLAG_STORE = 2;
    public static final int FLAG_ERROR = 3;
    /** Failure codes of the store part. */
    public static final int CODE_NO_STORE = 20001;
    /**
     * Sent when the store's details for the single requested product id come back empty.
     */
    public static final int CODE_UNKNOWN_PRODUCT = 20002;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PurchaseManager instance;

    /**
     * Every order, delivery and purchase-info step goes through this one business implementation.
     */
    private final BasePurchaseBusiness business = new GlobalPurchaseBusinessImpl();
    /**
     * Passed to ProductCache on every load and save of product details.
     */
    private final PurchaseSettings settings = new PurchaseSettings();
    /**
     * Items whose delivery is in flight; deliver checks it with contains, so a match depends on
     * ResupplyInfo's equals. The synchronized wrapper keeps the add, remove and contains calls
     * from different callbacks from interleaving inside the list.
     */
    private final List<ResupplyInfo> delivering = Collections.synchronizedList(new ArrayList<ResupplyInfo>());
    /** The game's callback for the purchase being made. */
    private SDKCallback purchaseCallback;

    private PurchaseManager() {
        // Registering in the constructor makes the single instance the handler of ANALYZE_ROUTE as
        // soon as it is first created.
        RouteManager.getInstance().register(ANALYZE_ROUTE, this);
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    /** The game's purchase (sqSDKInAppPurchase): the bundle names the product and the game's order. */
    public void purchase(Activity activity, Bundle bundle, SDKCallback callback) {
        // Every purchase starts from a fresh PurchaseInfo; a missing key gives null for the
        // strings and 0 for purchaseType, the Bundle defaults.
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setPurchaseType(bundle.getInt("purchaseType"));
        purchaseInfo.setProductId(bundle.getString("productId"));
        purchaseInfo.setCpProductId(bundle.getString("cpProductId"));
        purchaseInfo.setCpOrderId(bundle.getString("cpOrderId"));
        purchaseInfo.setRoleId(bundle.getString("roleId"));
        purchaseInfo.setRoleName(bundle.getString("roleName"));
        purchaseInfo.setRoleLevel(bundle.getString("roleLevel"));
        purchaseInfo.setServerId(bundle.getString("serverId"));
        purchaseInfo.setRemark(bundle.getString("remark"));
        // Kept for startPurchase, which falls back to it when no page callback is registered; each
        // later purchase replaces it.
        purchaseCallback = callback;
        business.purchase(activity, purchaseInfo, callback);
    }

    /** The store part of a purchase: the product, the order, the payment and the delivery. */
    public void startPurchase(final Activity activity, final PurchaseInfo purchaseInfo) {
        // A page's purchase registers its own callback; the game's purchase uses the game's.
        PurchaseCallback pageCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        // A registered callback that is an SDKCallback wins; anything else, null included, falls
        // back to the game's callback from purchase, which is itself null if purchase never ran.
        final SDKCallback callback = pageCallback instanceof SDKCallback ? (SDKCallback) pageCallback : purchaseCallback;
        // A page's purchase gets the player's account and the store as the game's does.
        business.prepareForPurchase(activity, purchaseInfo);
        final PurchaseHandler handler = getHandler(purchaseInfo.getPlatform());
        // Without a checked, registered purchase component the purchase ends at once with status 0
        // and CODE_NO_STORE.
        if (handler == null) {
            notifyResult(purchaseInfo, 0, CODE_NO_STORE, "no store for " + purchaseInfo.getPlatform(), callback);
            return;
        }
        // Only the one product id is asked for, and the cache may answer without the store being
        // contacted.
        queryProductDetails(activity, handler, purchaseInfo.getPurchaseType(), Collections.singletonList(purchaseInfo.getProductId()),
                new ResponseCallback<List<PurchaseProductDetails>>() {
                    @Override
                    public void onSuccess(int code, List<PurchaseProductDetails> details) {
                        // An empty list means neither the cache nor the store knows the id;
                        // otherwise the first entry is the product, since only one id was
                        // requested.
                        if (details.isEmpty()) {
                            notifyResult(purchaseInfo, 0, CODE_UNKNOWN_PRODUCT, "unknown product id " + purchaseInfo.getProductId(), callback);
                        } else {
                            submit(activity, handler, purchaseInfo, details.get(0), callback);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Lookup errors and failures both end the purchase with status 0 and the
                        // store's own code and message.
                        notifyResult(purchaseInfo, 0, code, msg, callback);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        notifyResult(purchaseInfo, 0, code, msg, callback);
                    }
                });
    }

    private void submit(final Activity activity, final PurchaseHandler handler, final PurchaseInfo purchaseInfo,
                        final PurchaseProductDetails details, final SDKCallback callback) {
        // The server order id comes first, so the order exists and its id is given to the store
        // before any payment is taken.
        business.getSdkOrderId(activity, purchaseInfo, details, null, new ResultListener<OrderInfo>() {
            @Override
            public void onSuccess(final OrderInfo order) {
                // Storing the order before paying is what lets resupply later pair a store
                // purchase with it; a store purchase with no stored order is skipped there.
                PurchaseHelper.insertOrder(ResupplyDao.getInstance(activity), order);
                handler.purchase(activity, details, order.getOrderId(), new ResponseCallback<StorePurchaseData>() {
                    @Override
                    public void onSuccess(int code, StorePurchaseData data) {
                        PurchaseAnalyzer.trackStorePurchase(activity, FLAG_STORE, code, "paid", purchaseInfo.getPlatform(), data);
                        // The paid purchase is recorded before delivery so that a failed delivery
                        // still leaves both records for resupply.
                        PurchaseHelper.insertPurchase(ResupplyDao.getInstance(activity), data);
                        deliver(activity, handler, new ResupplyInfo(order, data), new ResultListener<DeliverResult>() {
                            @Override
                            public void onSuccess(DeliverResult result) {
                                // A delivered order ends with status 1, carrying the delivery
                                // result's own code and message.
                                notifyResult(purchaseInfo, 1, result.getCode(), result.getMsg(), callback);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                notifyResult(purchaseInfo, 0, code, msg, callback);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Store errors take exactly the failure path below.
                        onFailure(code, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        PurchaseAnalyzer.trackPurchase(activity, FLAG_STORE, code, msg, purchaseInfo.getPlatform(), purchaseInfo);
                        // A store cancel maps to status -1 and any other store failure to status
                        // 0; for example, code CODE_CANCEL gives -1 with errorCode set to that
                        // code.
                        notifyResult(purchaseInfo, code == PurchaseHandler.CODE_CANCEL ? -1 : 0, code, msg, callback);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // When no order id is obtained, the purchase ends before the store is asked for
                // any payment.
                notifyResult(purchaseInfo, 0, code, msg, callback);
            }
        });
    }

    /**
     * Has the server deliver a paid order. A delivered order's records are removed and the
     * store's purchase consumed; a failed one keeps them for the next resupply.
     */
    private void deliver(final Activity activity, final PurchaseHandler handler, final ResupplyInfo item,
                         final ResultListener<DeliverResult> listener) {
        // A second delivery of an item already in flight returns here without ever calling its
        // listener, so only the first caller hears the outcome.
        if (delivering.contains(item)) {
            LogHelper.w(TAG, "already delivering " + item);
            return;
        }
        delivering.add(item);
        final StorePurchaseData data = item.getStorePurchaseData();
        // The purchase info for delivery comes from the order, so for resupply it is the order
        // stored before payment, not a new one.
        business.deliver(activity, business.toPurchaseInfo(item.getOrderInfo()), data, null, new ResultListener<DeliverResult>() {
            @Override
            public void onSuccess(DeliverResult result) {
                // The item leaves the in-flight list on both outcomes, so a later resupply can try
                // it again after a failure.
                delivering.remove(item);
                ResupplyDao dao = ResupplyDao.getInstance(activity);
                // The paid purchase record, matched by order id or token, and the stored order are
                // removed before the purchase is consumed at the store and the listener is told.
                PurchaseHelper.removeByOrderOrToken(dao, data.getOrderId(), data.getPurchaseToken());
                PurchaseHelper.removeOrder(dao, item.getOrderInfo().getOrderId());
                handler.consume(activity, data);
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure both records stay in ResupplyDao and the store purchase is not
                // consumed, so resupply can find it again.
                delivering.remove(item);
                listener.onFailure(code, msg);
            }
        });
    }

    /** Delivers the store's paid purchases whose orders were not delivered yet. */
    public void resupply(final Activity activity) {
        // Resupply uses the platform the game is published on, not a purchase's; with no component
        // it returns quietly, as there is no callback to tell.
        final PurchaseHandler handler = getHandler(SDKInformation.getInstance().getPlatform());
        if (handler == null) {
            return;
        }
        handler.queryPurchases(activity, new ResponseCallback<List<StorePurchaseData>>() {
            @Override
            public void onSuccess(int code, List<StorePurchaseData> purchases) {
                ResupplyDao dao = ResupplyDao.getInstance(activity);
                for (StorePurchaseData data : purchases) {
                    // Each store purchase is paired with the stored order found through its
                    // developer payload.
                    OrderInfo order = PurchaseHelper.getOrderByTransId(dao, data.getDeveloperPayload());
                    if (order == null) {
                        LogHelper.w(TAG, "resupply: no order for " + data);
                        // A purchase with no stored order cannot be delivered here; it is left
                        // with the store and looked up again on the next resupply.
                        continue;
                    }
                    final ResupplyInfo item = new ResupplyInfo(order, data);
                    // Outcomes are only logged; resupply reports nothing to the game.
                    deliver(activity, handler, item, new ResultListener<DeliverResult>() {
                        @Override
                        public void onSuccess(DeliverResult result) {
                            LogHelper.i(TAG, "resupplied " + item);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogHelper.w(TAG, "resupply failed " + code + " " + msg + " " + item);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Both kinds of query error only log, so a failed query leaves everything for the
                // next resupply.
                LogHelper.w(TAG, "resupply: purchases unknown " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "resupply: purchases unknown " + msg);
            }
        });
    }

    /**
     * The store's details of the products, each by its product id as JSON (productId, price,
     * currencyCode, priceMicros); ids the store does not sell are left out.
     */
    public void queryProductDetails(Context context, int purchaseType, List<String> productIds,
                                    final ResponseCallback<Map<String, String>> callback) {
        // Uses the published platform; with no component the caller's onFailure gets
        // CODE_NO_STORE.
        PurchaseHandler handler = getHandler(SDKInformation.getInstance().getPlatform());
        if (handler == null) {
            callback.onFailure(CODE_NO_STORE, "no store for " + SDKInformation.getInstance().getPlatform());
            return;
        }
        // Only success is reshaped here; the relay is built on the caller's callback for the other
        // outcomes.
        queryProductDetails(context, handler, purchaseType, productIds, new ErrorRelay<List<PurchaseProductDetails>>(callback) {
            @Override
            public void onSuccess(int code, List<PurchaseProductDetails> details) {
                // Keyed by product id, so a duplicate id keeps its last entry; for example ids [a,
                // b] where the store sells only a give {a: its JSON}.
                Map<String, String> products = new HashMap<>();
                for (PurchaseProductDetails productDetails : details) {
                    products.put(productDetails.getProductId(), GsonHolder.getGson().toJson(productDetails));
                }
                // Success is always reported with code 1, whatever code the lookup gave.
                callback.onSuccess(1, products);
            }

        });
    }

    /** The products from the cache where it holds them, the others from the store. */
    private void queryProductDetails(final Context context, PurchaseHandler handler, int purchaseType, List<String> productIds,
                                     final ResponseCallback<List<PurchaseProductDetails>> callback) {
        // Cache hits are collected in request order and the store's answers are appended after
        // them, so the result lists cached products first.
        final List<PurchaseProductDetails> details = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String productId : productIds) {
            // Memory is tried before the file; an id found in neither goes to the store.
            PurchaseProductDetails cached = ProductCache.loadFromMemory(settings, productId);
            if (cached == null) {
                cached = ProductCache.loadFromFile(context, settings, productId);
            }
            if (cached == null) {
                missing.add(productId);
            } else {
                details.add(cached);
            }
        }
        // When every id is cached the store is not asked; an empty id list also ends here,
        // answering an empty list with code 1.
        if (missing.isEmpty()) {
            callback.onSuccess(1, details);
            return;
        }
        // Only the ids the cache lacks are sent to the store.
        handler.queryProductDetails(context, purchaseType, missing, new ErrorRelay<List<PurchaseProductDetails>>(callback) {
            @Override
            public void onSuccess(int code, List<PurchaseProductDetails> found) {
                for (PurchaseProductDetails productDetails : found) {
                    // Each fetched product is written to the file cache so a later query can
                    // answer it without the store.
                    ProductCache.saveToFile(context, settings, productDetails.getProductId(), productDetails);
                }
                details.addAll(found);
                // The store's code is passed on here, while the all-cached path always answers
                // with 1.
                callback.onSuccess(code, details);
            }

        });
    }

    /** The purchase component of the platform's store, or null when none is registered. */
    private PurchaseHandler getHandler(PlatformInfo.Platform platform) {
        // The checker must pass before the handler map is read, so a platform that fails it gets
        // null even when a handler is mapped for it.
        if (!getChecker(ComponentType.PURCHASE).checkedJar(platform)) {
            return null;
        }
        // Also null when no handler is mapped for the platform.
        return (PurchaseHandler) getHandlerMap(ComponentType.PURCHASE).get(platform);
    }

    /**
     * Ends a purchase: the result (status 1 paid and delivered, 0 failed, -1 cancelled) goes
     * through the purchase event chain to the callback, with the product, the game's order and,
     * on failure, errorCode and errorMsg.
     */
    public static void notifyResult(PurchaseInfo purchaseInfo, int status, int code, String msg, PurchaseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // msg is always included; errorCode and errorMsg are added for any status other than 1, so
        // status 0 with code 20002 gives errorCode "20002".
        params.put("productId", purchaseInfo.getProductId());
        params.put("cpOrderId", purchaseInfo.getCpOrderId());
        params.put("msg", msg);
        if (status != 1) {
            params.put("errorCode", String.valueOf(code));
            params.put("errorMsg", msg);
        }
        PurchaseEvent.CallbackParams callbackParams = new PurchaseEvent.CallbackParams(
                String.valueOf(purchaseInfo.getPlatform()), status, params, callback);
        callbackParams.setPurchaseInfo(purchaseInfo);
        // Each result gets a new ResultTracker, which records it before passing the event on.
        new ResultTracker(RiverSDKApplicationProxy.getContext()).handle(new PurchaseEvent(callbackParams));
    }

    /** A purchase's result (success or failed), its store step or its error, recorded as the SDK's events are. */
    @Override
    public void trackPurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo) {
        // ResultTracker passes the status as code, so only a result with status 1 counts as a
        // success; store steps, errors and failed or cancelled results are all recorded as
        // failures with their flag.
        if (flag == FLAG_RESULT && code == 1) {
            RiverDataMonitor.getInstance().trackPurchaseSuccess(purchaseInfo);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("flag", flag);
        data.put("code", code);
        data.put("msg", msg);
        data.put("platform", String.valueOf(platform));
        RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, data);
    }

    /** The store took the payment. */
    @Override
    public void trackStorePurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, StorePurchaseData purchaseData) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        data.put("platform", String.valueOf(platform));
        data.put("productId", purchaseData.getProductId());
        data.put("orderId", purchaseData.getOrderId());
        // A store payment is recorded as a general "purchase"/"store" event rather than a purchase
        // result.
        RiverDataMonitor.getInstance().trackEvent("purchase", "store", data);
    }

    /** The first link of the result chain: tells the analyzer the result, then delivers it. */
    private static class ResultTracker extends EventHandler {
        ResultTracker(Context context) {
            super(context, null);
        }

        @Override
        protected void forward(PurchaseEvent event) {
            PurchaseEvent.CallbackParams params = event.getParams();
            PurchaseInfo purchaseInfo = params.getPurchaseInfo();
            // The status, not the error code, goes in as the code, so trackPurchase sees 1 exactly
            // for a delivered purchase.
            PurchaseAnalyzer.trackPurchase(context, FLAG_RESULT, params.getStatusCode(), params.getParams().get("msg"),
                    purchaseInfo.getPlatform(), purchaseInfo);
            // Recording happens before the event moves on, so it is tracked whatever the later
            // links do with it.
            passToNext(event);
        }
    }
}
