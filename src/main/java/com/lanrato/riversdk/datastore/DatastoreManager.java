/*
 * Keeps business event records (startup, login, enterServer, createCharacter) in a memory cache
 * and a DAO-backed store, and sends the pending ones to a server in batches. When the datastore is
 * enabled, init creates the DAO and keeps the sender. It then runs a background task that loads
 * stored entries into the cache, asks the DAO to delete consumed rows, schedules periodic work and
 * registers a connectivity listener. On reconnect, checkNetReport encodes the cached entries as
 * newline-joined text, then gzips and Base64-encodes it and sends it. On success the sent entries
 * leave the cache and are marked consumed in the store. init must run first, because the DAO,
 * sender and cache stay null until then and every path returns early on null.
 */
package com.lanrato.riversdk.datastore;

import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.codec.Base64Encoder;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.datastore.PeriodicReportWorker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.NetworkStateManager;
import com.lanrato.riversdk.logincache.DataStoreHelper;
import com.lanrato.riversdk.instanceid.AppInstanceIdHelper;
import com.lanrato.riversdk.util.GzipUtils;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatastoreManager {
    private static final String TAG = "DatastorePlugin";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-constructed instance.
     */
    private volatile static DatastoreManager instance;
    /**
     * Keyed by uniqueId, which is the request's timeStamp value; null until loadCache runs on the
     * background task, and replaced rather than cleared.
     */
    private Map<String, BizDataEntry> cache;
    private DataEntryDao dataEntryDao;
    private ReportSender reportSender;
    /**
     * Cache size recorded at the last report attempt, compared by checkNetReport to skip repeat
     * work while offline; starts at 0.
     */
    private final AtomicInteger lastReportedSize = new AtomicInteger();

    private DatastoreManager() {
    }

    public static DatastoreManager getInstance() {
        if (instance == null) {
            synchronized (DatastoreManager.class) {
                if (instance == null) {
                    instance = new DatastoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the datastore is disabled this returns before creating the DAO, so saveBizData,
     * checkNetReport and reporting all silently do nothing afterwards.
     */
    public void init(Context context, ReportSender sender) {
        LogHelper.d(TAG, "init context=" + context + " sender=" + sender);
        if (!DataStoreHelper.INSTANCE.isDatastoreEnabled()) {
            return;
        }
        dataEntryDao = new DataEntryDao(context);
        reportSender = sender;
        // The listener is added only after loadCache has assigned the cache, so its first
        // onConnected call sees the loaded entries.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadCache();
                deleteConsumed();
                scheduleReport(context);

                // Create NetWork Connect Listener for Data Channel
                NetworkStateManager.getInstance().addListener(new ConnectivityListener());
            }
        });
    }

    /**
     * The entry is built on the caller's thread, which also adds "type" to the caller's
     * RequestEntity; only the cache and DAO writes are moved to the executor.
     */
    public void saveBizData(String type, RequestEntity commonRequestEntity) {
        if (dataEntryDao == null || commonRequestEntity == null) {
            return;
        }
        LogHelper.d(TAG, "saveBizDataSync type:" + type + " uniqueId:" + commonRequestEntity.getValue("timeStamp"));
        final BizDataEntry bizEntry = createEntry(type, commonRequestEntity);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveEntry(bizEntry);
            }
        });

    }

    /**
     * Offline with an unchanged size, nothing is sent. For example, an offline call with 5 cached
     * entries and 5 recorded returns, but 6 entries records 6 and still attempts a report; online
     * calls always proceed.
     */
    public void checkNetReport(Context context) {
        LogHelper.d(TAG, "checkNetReportEntries context=" + context);
        if (!hasCache()) {
            return;
        }
        boolean isOnline = NetworkUtils.isNetworkAvailable(context);
        int size = cache.size();
        // 同步处理网络状态、数据大小和更新逻辑，确保原子性
        synchronized (this) {
            if (!isOnline && size == lastReportedSize.get()) {
                LogHelper.d(TAG, "Skipping classification in offline mode: no changes");
                return; // 跳过处理
            }
            lastReportedSize.set(size); // 更新记录的值
        }

        LogHelper.i(TAG, "checkNetReportEntries has offline Datum need report size:" + cache.size());
        // The live concurrent cache is passed, so entries saved during encoding may or may not be
        // included.
        reportEntries(context, cache);
    }

    /**
     * Copies the DAO result into a ConcurrentHashMap; a null or empty result still yields an empty
     * map, so the cache is non-null after init.
     */
    private void loadCache() {
        if (dataEntryDao == null) {
            return;
        }
        Map<String, BizDataEntry> tempCache = dataEntryDao.loadUnConsumeEntries();
        if (tempCache == null || tempCache.isEmpty()) {
            cache = new ConcurrentHashMap<String, BizDataEntry>();
        } else {
            cache = new ConcurrentHashMap<String, BizDataEntry>(tempCache);
        }
    }

    private boolean hasCache() {
        return cache != null && !cache.isEmpty();
    }

    /**
     * Submits a separate task and returns without waiting, so the deletion may finish after
     * scheduleReport and the listener registration.
     */
    private void deleteConsumed() {
        if (dataEntryDao == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // delete consume
                LogHelper.i(TAG, "execute delConsumedBizEntriesSync");
                dataEntryDao.delBizData(1);
            }
        });
    }

    private void scheduleReport(Context context) {
        PeriodicReportWorker.scheduleNext(context);
        LogHelper.i(TAG, "Periodic reporting task started using WorkManager chain.");
    }


    /**
     * Only onSuccess consumes the sent entries; on onError or onFailure they stay in the cache and
     * store and are encoded again on the next report.
     */
    private void sendOfflineData(Context context, final Map<String, BizDataEntry> entries, String encodedData) {
        if (reportSender != null) {
            reportSender.send(context, encodedData, new ResponseCallback<String>() {
                @Override
                public void onError(int nativeCode, String exception) {
                    LogHelper.i(TAG, "reportOfflineDatum onError errorMsg:" + exception);
                }

                @Override
                public void onSuccess(int nativeCode, String content) {
                    LogHelper.i(TAG, "reportOfflineDatum onSuccess,then update datastore");
                    consumeEntries(entries);
                }

                @Override
                public void onFailure(int nativeCode, String exception) {
                    // do not remove datum on failure
                }
            });
        }
    }

    /**
     * The caller blocks for up to 3000 ms while encoding runs on the executor. On timeout,
     * cancellation or a failure the task is cancelled and nothing is sent, so all entries remain
     * pending.
     */
    private void reportEntries(Context context, final Map<String, BizDataEntry> bizDataEntries) {
        LogHelper.d(TAG, "reportBizEntries context=" + context + " bizDataEntries=" + bizDataEntries);
        if (reportSender == null || bizDataEntries == null || bizDataEntries.isEmpty()) {
            return;
        }

        // Filled by encodeEntries with only the entries that were actually encoded, so a
        // successful send consumes exactly those; reading it after get() sees the task's writes.
        final Map<String, BizDataEntry> buildReportEntities = new HashMap<String, BizDataEntry>();
        Future<String> result = TaskExecutor.getInstance().submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return encodeEntries(buildReportEntities, bizDataEntries);
            }
        }, null);

        String encodedData;
        try {
            encodedData = result.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
            result.cancel(true);
            return;
        } catch (ExecutionException e) {
            // Logs the task's own exception rather than the ExecutionException wrapper when there
            // is one.
            LogHelper.exception(TAG, e.getCause() != null ? e.getCause() : e);
            result.cancel(true);
            return;
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
            result.cancel(true);
            return;
        }
        if (encodedData == null) {
            return;
        }
        sendOfflineData(context, buildReportEntities, encodedData);
    }

    /**
     * Removes the entries from the cache before marking them consumed in the DAO, both on one
     * executor task.
     */
    private void consumeEntries(final Map<String, BizDataEntry> entries) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeFromCache(entries);
                updateConsumeStatus(entries);
            }
        });
    }

    private void updateConsumeStatus(Map<String, BizDataEntry> consumedDatum) {
        if (dataEntryDao == null || consumedDatum == null || consumedDatum.isEmpty()) {
            return;
        }
        LogHelper.d(TAG, "updateBizEntriesConsumeStatusSync consumedDatum size:" + consumedDatum.size());
        for (Map.Entry<String, BizDataEntry> entry : consumedDatum.entrySet()) {
            String key = entry.getKey();
            dataEntryDao.updateBizEntryStatus(key);
        }
    }


    /**
     * Each encodable entry becomes one line. For example, contents A and B give "A", separator,
     * "B", separator, which is then gzipped and Base64-encoded. Returns null when nothing was
     * encoded or the gzip result is empty.
     */
    private String encodeEntries(Map<String, BizDataEntry> buildReportEntities, Map<String, BizDataEntry> datas) {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, BizDataEntry> entry : datas.entrySet()) {
            BizDataEntry datum = entry.getValue();
            if (datum == null) {
                continue;
            }
            String eachBizDatum = encodeEntry(buildReportEntities, datum);
            if (eachBizDatum == null || eachBizDatum.isEmpty()) {
                continue;
            }
            sb.append(eachBizDatum).append(System.lineSeparator());
        }
        LogHelper.d(TAG, "Encoded data for debugging: " + sb.toString());
        if (sb.length() == 0) {
            return null;
        }
        byte[] compressedData = GzipUtils.compress(sb.toString());
        if (compressedData != null && compressedData.length != 0) {
            return Base64Encoder.encodeToString(compressedData);
        }
        LogHelper.e(TAG, "encodeBizDatum: gzip result is null/empty");
        return null;
    }

    /**
     * Startup entries are always sent as stored. For login, enterServer and createCharacter, a
     * stored userId means the content is sent unchanged. A missing userId is filled from the
     * current user, and if that is also empty the entry is skipped and kept for a later report.
     * Other types are never added to buildReportEntities, so this path never consumes them.
     */
    private String encodeEntry(Map<String, BizDataEntry> buildReportEntities, BizDataEntry datum) {

        String type = datum.getEventType();
        String uniqueId = datum.getTimestamp();
        if (type == null) {
            // A stored row that lost its type is left as it is, so it cannot stop the others.
            return null;
        }
        switch (type) {
            case "startup": {
                buildReportEntities.put(uniqueId, datum);
                return datum.getData();
            }
            case "login":
            case "enterServer":
            case "createCharacter": {
                String datumUserId = datum.getUserId();
                String curUserId = UserInformation.getInstance().getUserId();
                if (StringUtils.isEmpty(datumUserId)) {
                    if (StringUtils.isEmpty(curUserId)) {
                        return null;
                    } else {
                        String datumContent = attachUser(curUserId, datum);
                        buildReportEntities.put(uniqueId, datum);
                        return datumContent;
                    }
                }
                buildReportEntities.put(uniqueId, datum);
                return datum.getData();
            }
            default:
                return null;
        }
    }

    /**
     * Sets the userId on the cached entry even when its content is empty or cannot be parsed.
     * Otherwise it rewrites the content with uid, loginName and loginAccount and stores it back on
     * the entry; nothing is written to the DAO here.
     */
    private String attachUser(String uid, BizDataEntry datum) {
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        datum.setUserId(uid);
        String datumContent = datum.getData();
        if (StringUtils.isEmpty(datumContent)) {
            return datumContent;
        }
        RequestEntity commonRequestEntity = RequestEntity.obtain(datumContent);
        if (commonRequestEntity == null) {
            return datumContent;
        }
        commonRequestEntity.put("uid", uid);
        commonRequestEntity.put("loginName", loginAccount);
        commonRequestEntity.put("loginAccount", loginAccount);
        datumContent = commonRequestEntity.toString();
        datum.setData(datumContent);
        return datumContent;
    }

    /**
     * Removal is by key, so an entry saved again under the same uniqueId after encoding is removed
     * as well.
     */
    private void removeFromCache(Map<String, BizDataEntry> consumedDatum) {
        if (cache == null || consumedDatum == null || consumedDatum.isEmpty()) {
            return;
        }
        LogHelper.d(TAG, "Removing " + consumedDatum.size() + " consumed entries from memory cache.");
        // First removal: Ensure the in-memory collection is synchronized.
        cache.keySet().removeAll(consumedDatum.keySet());
    }

    /**
     * A second entry with the same uniqueId replaces the first in the cache.
     */
    private void saveEntry(BizDataEntry entry) {
        if (cache != null) {
            String unique = entry.getTimestamp();
            cache.put(unique, entry);
        }
        if (dataEntryDao != null) {
            dataEntryDao.insert(entry);
        }
    }

    /**
     * The caller's RequestEntity gains a "type" field before serialization, so the stored content
     * carries the type too.
     */
    private BizDataEntry createEntry(String type, RequestEntity commonRequestEntity) {
        commonRequestEntity.put("type", type);
        String data = commonRequestEntity.toString();

        BizDataEntry entry = new BizDataEntry();
        entry.setEventType(type);
        entry.setTimestamp(commonRequestEntity.getValue("timeStamp"));
        entry.setUserId(commonRequestEntity.getValue("uid"));
        entry.setServerId(commonRequestEntity.getValue("gameServerId"));
        entry.setRoleId(commonRequestEntity.getValue("roleId"));
        entry.setData(data);
        entry.setEventType(type);
        return entry;
    }

    private void reportInstanceId(Context context) {
        AppInstanceIdHelper.reportOnStart(context);
    }

    /**
     * Only reconnection triggers work; disconnection is ignored.
     */
    private class ConnectivityListener implements NetworkStateManager.NetworkStateListener {
        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnected() {
            LogHelper.d(TAG, "DatastoreNetworkListener onConnected");
            // Uses the application context, since the listener has no context of its own.
            Context context = RiverSDKApplicationProxy.getContext();
            // When the network changes, report the valid content.
            checkNetReport(context);
            reportInstanceId(context);
        }
    }
}
