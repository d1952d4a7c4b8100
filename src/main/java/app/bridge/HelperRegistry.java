/*
 * Keeps init, banner and download helpers and callback listeners in one shared, lazily created
 * list, in the order they are added.
 */
package app.bridge;

import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.init.SDKInitHelper;

import app.callback.Listener;

import java.util.ArrayList;

// 帮助类与回调注册表
public final class HelperRegistry {


    public static volatile HelperRegistry instance;
    /**
     * Stores mixed types as Object, so readers must check each entry's type; nothing is ever
     * removed, and the same object can be added twice.
     */
    public final ArrayList<Object> helpers = new ArrayList<>();

    /**
     * 添加初始化帮助类
     *
     * @param initHelper 初始化帮助类
     */
    public void addInitHelper(SDKInitHelper initHelper) {
        helpers.add(initHelper);
    }

    /**
     * 添加横幅广告帮助类
     *
     * @param bannerHelper 横幅广告帮助类
     */
    public void addBannerHelper(SDKBannerHelper bannerHelper) {
        helpers.add(bannerHelper);
    }

    /**
     * 添加下载帮助类
     *
     * @param sdkDownLoadHelper 下载帮助类
     */
    public void addDownloadHelper(SDKDownLoadHelper sdkDownLoadHelper) {
        this.helpers.add(sdkDownLoadHelper);
    }

    /**
     * 添加回调接口
     *
     * @param listener 回调接口
     */
    public void addListener(Listener listener) {
        // addListener and addCallback store into the same list in the same way, so entries added
        // through either look alike afterwards.
        helpers.add(listener);
    }

    /**
     * 添加回调接口
     *
     * @param callback 回调接口
     */

    public void addCallback(Listener callback) {
        helpers.add(callback);
    }


    /**
     * 获取注册表实例对象
     *
     * @return 注册表
     */
    public static HelperRegistry getInstance() {
        if (instance == null) {
            synchronized (HelperRegistry.class) {
                if (instance == null) {
                    instance = new HelperRegistry();
                }
            }
        }
        return instance;
    }
}
