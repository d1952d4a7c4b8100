/*
 * Holds a login type, a unique account id and the raw login response. The token, timestamp and a
 * 12-hour expiry are read from the response's data object. Instances come from the public
 * constructor or the Builder, and LoginFileCacheUtils saves and restores them.
 */
package com.lanrato.riversdk.logincache;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * Use to cache the login information for user
 */
public class LoginCache {

  /** The key under which a logout result lists the login types still cached, comma-separated. */
  public static final String CACHE_TYPES_KEY = "cachedLoginTypes";

  /** user login type */
  private UserType loginType;

  /** unique id of the login account */
  private String loginUniqueId;

  /** The login response from server */
  private JSONObject loginResult;

  private LoginCache() {}

  public LoginCache(UserType loginType, String loginUniqueId, JSONObject loginResult) {
    this.loginType = loginType;
    this.loginUniqueId = loginUniqueId;
    this.loginResult = loginResult;
  }

  /**
   * Returns empty when there is no response or no data object; optString also gives empty for a
   * missing key.
   */
  public String getLoginToken() {
    if (loginResult == null) {
      return "";
    }
    JSONObject dataObj = loginResult.optJSONObject("data");
    if (dataObj != null) {
      return dataObj.optString("LOGIN_TOKEN");
    }
    return "";
  }

  /**
   * Returns the raw TIMESTAMP string, which isExpired parses as seconds.
   */
  public String getTimestamp() {
    if (loginResult == null) {
      return "";
    }
    JSONObject dataObj = loginResult.optJSONObject("data");
    if (dataObj != null) {
      return dataObj.optString("TIMESTAMP");
    }
    return "";
  }

  public JSONObject getLoginResult() {
    return loginResult;
  }

  public UserType getLoginType() {
    return loginType;
  }

  public String getLoginUniqueId() {
    return loginUniqueId;
  }

  /**
   * 12 hours in seconds: 12 * 60 * 60 = 43200.
   */
  private static final long EXPIRE_SECONDS = 12 * 60 * 60;

  /**
   * If the duration from login time to now more than 12 hours, then return true, else return false
   *
   * @return true means expired, false means not expired
   */
  public boolean isExpired() {
    // A missing response, missing data, or an unparsable or zero TIMESTAMP all count as expired.
    if (loginResult == null) {
      return true;
    }
    long loginTimeStamp = 0L;
    try {
      JSONObject dataObj = loginResult.optJSONObject("data");
      if (dataObj != null) {
        loginTimeStamp = Long.parseLong(dataObj.optString("TIMESTAMP"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (loginTimeStamp == 0L) {
      return true;
    }
    // Current time in whole seconds minus the login time. For example, with TIMESTAMP 1000 and a
    // current time of 44200 the difference is 43200, which is expired because the test uses >=; at
    // 44199 it is not.
    long diffSec = System.currentTimeMillis() / 1000 - loginTimeStamp;
    return diffSec >= EXPIRE_SECONDS;
  }

  @Override
  public String toString() {
    return "LoginCache{"
        + "loginType="
        + loginType
        + "loginUniqueId="
        + loginUniqueId
        + ", loginResult="
        + loginResult
        + '}';
  }

  public static final class Builder {

    private UserType loginType;
    private String loginUniqueId;
    private JSONObject loginResult;

    /**
     * Unset fields stay null; a null login result makes isExpired return true and the token and
     * timestamp getters return empty.
     */
    public LoginCache build() {
      return new LoginCache(loginType, loginUniqueId, loginResult);
    }

    public Builder setLoginResult(JSONObject loginResult) {
      this.loginResult = loginResult;
      return this;
    }

    public Builder setLoginType(UserType loginType) {
      this.loginType = loginType;
      return this;
    }

    public Builder setLoginUniqueId(String loginUniqueId) {
      this.loginUniqueId = loginUniqueId;
      return this;
    }
  }
}
