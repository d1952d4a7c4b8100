/*
 * Keeps one encrypted file per UserType holding the last login response for that type.
 * saveCacheInFileAsync adds USER_TYPE and LOGIN_UNIQUEID to the response JSON, then encrypts and
 * writes it on a TaskExecutor thread. getLoginCacheSync reads, decrypts and rebuilds a LoginCache
 * on the caller's thread. Of the two background deletes, one removes the file unconditionally and
 * one only after confirming the type stored inside. The path depends only on the type, so a new
 * save for a type overwrites the previous one.
 */
package com.lanrato.riversdk.logincache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.crypto.CryptoHelper;
import com.lanrato.riversdk.util.FileUtils;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.TaskExecutor;

import java.io.File;

import org.json.JSONObject;

/**
 * File cache tools for user Information cache<br>
 * Note : The cache will save for a certain time
 */
public class LoginFileCacheUtils {
  public static final String TAG = "LoginFileCacheUtils";
  /**
   * Path pieces: files live in the river_sdk directory and are named river_login_cache_ followed
   * by the type's toString.
   */
  private static final String RIVER_SDK_DIR = "river_sdk";
  private static final String LOGIN_CACHE_FILE_PREFIX = "river_login_cache";

  /**
   * Delete user Information cache
   */
  public static void deleteCacheAsync(final Context context, final UserType loginType) {
    LogHelper.d("FileCacheUtils", "deleteCacheAsync " + "context=" + context + " loginType=" + loginType);
    TaskExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // Deletes the file for this type without reading it first.
                String filePath = getFilePath(context, loginType);
                LogHelper.i(TAG, "deleteCache filePath = " + filePath);
                FileUtils.delete(filePath);
              }
            });
  }

  /**
   * Delete user Information cache for specific login type<br>
   *
   * <p>Note : Check the file login type to judge whether be deleted
   */
  public static void deleteCacheByLoginType(final Context context, final UserType loginType) {
    LogHelper.d("FileCacheUtils", "deleteCacheByLoginType " + "context=" + context + " loginType=" + loginType);
    TaskExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // Reads and decrypts the file first, and deletes it only if the stored type equals
                // the requested one. A file that cannot be read, decrypted or parsed gives null
                // and is left in place.
                LoginCache cache = getLoginCacheSync(context, loginType);
                LogHelper.i(TAG, "deleteCacheByLoginType cacheType = " + (cache == null ? null : cache.getLoginType()));
                if (cache != null
                    && cache.getLoginType() != null
                    && cache.getLoginType().equals(loginType)) {
                  String filePath = getFilePath(context, loginType);
                  LogHelper.i(TAG, "deleteCacheByLoginType filePath = " + filePath);
                  FileUtils.delete(filePath);
                }
              }
            });
  }

  /**
   * Get the login cache file path
   */
  static String getFilePath(Context context, UserType userType) {
    LogHelper.d("FileCacheUtils", "getFilePath " + "context=" + context + " userType=" + userType);
    // userType must not be null, because toString is called on it.
    return FileUtils.getDirectory(context, RIVER_SDK_DIR).getAbsolutePath()
        + '/'
        + (LOGIN_CACHE_FILE_PREFIX + "_" + userType.toString());
  }

  /**
   * Get user Information cache synchronously
   */
  public static LoginCache getLoginCacheSync(Context context, UserType logintype) {
    LogHelper.d("FileCacheUtils", "getLoginCacheSync " + "context=" + context + " userType=" + logintype);
    String filePath = getFilePath(context, logintype);
    File file = new File(filePath);
    // A missing file, empty content and any decrypt or parse failure below all give the same null
    // result.
    if (!file.exists()) { // 文件不存在
      return null;
    }
    String data = FileUtils.readFile(file);
    LogHelper.i(TAG, "getLoginCache data=" + data);
    if (StringUtils.isEmpty(data)) {
      return null;
    }
    try {
      String decryptData = CryptoHelper.getInstance().decrypt(data);
      LogHelper.i(TAG, "getLoginCache decrypt finished");
      JSONObject jsonObject = new JSONObject(decryptData);
      // UserType.valueOf throws on an empty or unknown USER_TYPE, and the catch below turns that
      // into null.
      UserType loginType = UserType.valueOf(jsonObject.optString("USER_TYPE"));
      String loginUniqueId = jsonObject.optString("LOGIN_UNIQUEID");
      // The full decrypted object, including the two added keys, becomes the login result.
      LoginCache cache = new LoginCache.Builder()
                      .setLoginType(loginType)
                      .setLoginUniqueId(loginUniqueId)
                      .setLoginResult(jsonObject)
                      .build();
      return cache;
    } catch (Exception e) {
      e.printStackTrace();
      LogHelper.e(TAG, "getLoginCache error:" + e);
      return null;
    }
  }

  /**
   * Save user Information cache to file
   */
  public static void saveCacheInFileAsync(final Context context, final LoginCache cache) {
    LogHelper.d("FileCacheUtils", "saveCacheInFileAsync " + "context=" + context + " loginType=" + (cache == null ? null : cache.getLoginType()));
    // A null context or cache is dropped before any work is queued.
    if (context == null || cache == null) {
      return;
    }

    TaskExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                String encryptData = "";
                try {
                  // getLoginResult returns the cache's own object, so the two keys are added to
                  // the caller's JSON too. A null login result throws here and is caught.
                  JSONObject jsonObject = cache.getLoginResult();
                  jsonObject.put("USER_TYPE", cache.getLoginType().name());
                  jsonObject.put("LOGIN_UNIQUEID", cache.getLoginUniqueId());
                  LogHelper.i(TAG, "saveDataInFile start");
                  encryptData = CryptoHelper.getInstance().encrypt(jsonObject.toString());
                  LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
                } catch (Exception e) {
                  e.printStackTrace();
                  LogHelper.e(TAG, "saveDataInFile error:" + e);
                }
                // encryptData stays empty if any step above threw, so a failed save writes nothing
                // and leaves any older file untouched.
                if (StringUtils.isNotEmpty(encryptData)) {
                  String filePath = getFilePath(context, cache.getLoginType());
                  FileUtils.writeFile(filePath, encryptData);
                }
              }
            });
  }
}
