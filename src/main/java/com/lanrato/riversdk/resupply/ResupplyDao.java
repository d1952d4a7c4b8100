/*
 * Stores purchase state in SQLite across three tables. The orders table is keyed by transaction
 * id, the trans table holds each transaction's local price and status, and the purchases table is
 * keyed by the store's order id. Rows are written as JSON of the model plus a few key columns.
 * Reads rebuild the model from that JSON, then overwrite one field (orderId or developerPayload)
 * from its column. That way a later update of that column alone shows up in what is read back.
 */
package com.lanrato.riversdk.resupply;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.utils.GsonHolder;

/**
 * Keeps the SDK's orders, their transactions and the store's purchases until the orders are
 * delivered, so that a paid order that was not delivered can be delivered later. An order is
 * kept under its transaction id, the SDK order id handed to the store.
 */
public class ResupplyDao extends SQLiteOpenHelper {
    /**
     * The database file inside the app's data directory.
     */
    private static final String DB_NAME = "riversdk_resupply.db";
    /**
     * Shared per application context and swapped in getInstance.
     */
    private static ResupplyDao instance;

    private final Context appContext;

    /**
     * Schema version 1; onCreate builds all three tables on first open.
     */
    private ResupplyDao(Context appContext) {
        super(appContext, DB_NAME, null, 1);
        this.appContext = appContext;
    }

    /** The store of the app the context belongs to. */
    public static synchronized ResupplyDao getInstance(Context context) {
        // A different application context gets a new helper, so callers always get one bound to
        // their app.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ResupplyDao(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE orders (trans_id TEXT PRIMARY KEY, order_id TEXT, product_id TEXT, purchase_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE trans (trans_id TEXT PRIMARY KEY, product_id TEXT, local_money TEXT, local_currency TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE purchases (google_order_id TEXT PRIMARY KEY, token TEXT, payload TEXT, status INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertOrder(OrderInfo orderInfo) {
        // trans_id and order_id both start as the SDK order id. Afterwards updateOrderId can
        // change order_id, while trans_id stays the key.
        exec("INSERT OR REPLACE INTO orders (trans_id, order_id, product_id, purchase_time, data) VALUES (?, ?, ?, ?, ?)",
                orderInfo.getOrderId(), orderInfo.getOrderId(), orderInfo.getProductId(), orderInfo.getPurchaseTimestamp(), toJson(orderInfo));
    }

    public void updateOrder(OrderInfo orderInfo) {
        // Matches on order_id, so after updateOrderId the order must carry the new id for this
        // update to find its row.
        exec("UPDATE orders SET data = ? WHERE order_id = ?", toJson(orderInfo), orderInfo.getOrderId());
    }

    public void deleteOrder(OrderInfo orderInfo) {
        // Deletes by order_id; removeOrder below deletes by the fixed trans_id instead.
        exec("DELETE FROM orders WHERE order_id = ?", orderInfo.getOrderId());
    }

    public void updateOrderId(String transactionId, String orderId) {
        exec("UPDATE orders SET order_id = ? WHERE trans_id = ?", orderId, transactionId);
    }

    public OrderInfo getOrderByTransId(String transId) {
        return order("SELECT order_id, data FROM orders WHERE trans_id = ?", transId);
    }

    public void removeOrder(String transId) {
        exec("DELETE FROM orders WHERE trans_id = ?", transId);
    }

    /** The latest order for the product made before the purchase time. */
    public OrderInfo findOrderByProduct(String productId, String purchaseTimestamp) {
        // Picks the newest order for the product at or before the time. For example, with orders
        // at 100 and 200 and a purchase time of 150, it returns the one at 100.
        return order("SELECT order_id, data FROM orders WHERE product_id = ? AND purchase_time <= ? ORDER BY purchase_time DESC LIMIT 1",
                productId, purchaseTimestamp);
    }

    public void saveTransaction(String transId, String productId, String localMoney, String localCurrency) {
        // A saved transaction always starts with status 0; updateTransStatus moves it on.
        exec("INSERT OR REPLACE INTO trans (trans_id, product_id, local_money, local_currency, status) VALUES (?, ?, ?, ?, 0)",
                transId, productId, localMoney, localCurrency);
    }

    public void updateTransStatus(String transId, int status) {
        exec("UPDATE trans SET status = ? WHERE trans_id = ?", status, transId);
    }

    public void insertPurchase(StorePurchaseData purchaseData) {
        // A replaced purchase row resets its status to 0.
        exec("INSERT OR REPLACE INTO purchases (google_order_id, token, payload, status, data) VALUES (?, ?, ?, 0, ?)",
                purchaseData.getOrderId(), purchaseData.getPurchaseToken(), purchaseData.getDeveloperPayload(), toJson(purchaseData));
    }

    public StorePurchaseData getPurchaseByToken(String token) {
        // The payload column overrides developerPayload in the stored JSON, so
        // updatePayloadByToken takes effect on read.
        return purchase("SELECT payload, data FROM purchases WHERE token = ?", token);
    }

    public StorePurchaseData getPurchaseByGoogleOrderId(String googleOrderId) {
        return purchase("SELECT payload, data FROM purchases WHERE google_order_id = ?", googleOrderId);
    }

    public void removePurchase(String googleOrderId) {
        exec("DELETE FROM purchases WHERE google_order_id = ?", googleOrderId);
    }

    public void removePurchaseByToken(String token) {
        exec("DELETE FROM purchases WHERE token = ?", token);
    }

    public void updateDeveloperPayload(String gpOrderId, String payload) {
        exec("UPDATE purchases SET payload = ? WHERE google_order_id = ?", payload, gpOrderId);
    }

    public void updatePayloadByToken(String token, String payload) {
        exec("UPDATE purchases SET payload = ? WHERE token = ?", payload, token);
    }

    public void updateGpStatus(String gpOrderId, int status) {
        exec("UPDATE purchases SET status = ? WHERE google_order_id = ?", status, gpOrderId);
    }

    public void updateGpStatusByToken(String token, int status) {
        exec("UPDATE purchases SET status = ? WHERE token = ?", status, token);
    }

    private void exec(String sql, Object... args) {
        // Arguments are bound as SQL parameters, not spliced into the text.
        getWritableDatabase().execSQL(sql, args);
    }

    /**
     * The first row's object (its JSON in the second column), with the field set to the first
     * column, which the updates change; null when there is no row.
     */
    private static <T> T read(SQLiteDatabase db, Class<T> type, String field, String sql, String... args) {
        // try-with-resources closes the cursor on every path, including the empty one.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 1 must hold a JSON object; other text makes getAsJsonObject throw.
            JsonObject json = JsonParser.parseString(cursor.getString(1)).getAsJsonObject();
            // Column 0 replaces the JSON field of the same meaning, because the update methods
            // change only the column, not the stored JSON.
            json.addProperty(field, cursor.getString(0));
            return GsonHolder.getGson().fromJson(json, type);
        }
    }

    private OrderInfo order(String sql, String... args) {
        return read(getReadableDatabase(), OrderInfo.class, "orderId", sql, args);
    }

    private StorePurchaseData purchase(String sql, String... args) {
        return read(getReadableDatabase(), StorePurchaseData.class, "developerPayload", sql, args);
    }

    private static String toJson(Object object) {
        return GsonHolder.getGson().toJson(object);
    }
}
