/*
 * Creating the shared instance forces SdkChecker into existence, which checks once for each known
 * ad SDK.
 */
package app.bridge;

import app.util.SdkChecker;

public final class SdkBootstrap {

    public static SdkBootstrap instance;


    /**
     * Later calls return the same instance, so the SDK checks are not repeated.
     */
    public static SdkBootstrap getInstance() {
        if (instance == null) {
            synchronized (SdkBootstrap.class) {
                instance = new SdkBootstrap();
            }
        }
        return instance;
    }


    public SdkBootstrap() {
        // 触发各SDK可用性检测
        SdkChecker.getInstance();
    }
}
