/*
 * Checks once whether each of a fixed set of ad SDKs is on the classpath, and records the answer
 * under its short name. getInstance creates the shared instance lazily. Its constructor runs
 * loadAvailability, which walks sdkNames in order, maps each name to one entry class and asks
 * isClassPresent. The availability map is therefore filled before any caller can read it.
 */
package app.util;

import java.util.HashMap;

public final class SdkChecker  {

    public static SdkChecker instance;

    public static boolean isClassPresent(String className) {
        try {
            // Class.forName also initializes the class, so a present SDK's static initializers run
            // here; a class that is found counts as present even without a canonical name.
            Class clazz = Class.forName(className);
            String canonicalName = clazz.getCanonicalName();
            if (canonicalName != null)
                LogUtil.log("RecordStatusUtil", "------------- exit " + "sdk" + " -------------- "+ canonicalName);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.log("RecordStatusUtil", "--------------- not exit " + "sdk" + " ------------ ");
            return false;
        }
    }

    public SdkChecker() {
        // Field initializers run before this body, so sdkNames and availability already exist when
        // the loop reads them.
        loadAvailability();
    }


    public final String[] sdkNames = new String[]{"admob", "fb", "ironsource", "unity", "chartboost", "vungle", "applovin", "fyber"};
    public final HashMap availability = new HashMap();

    public static SdkChecker getInstance() {
        if (instance == null) {
            synchronized (SdkChecker.class) {
                instance = new SdkChecker();
            }
        }
        return instance;
    }

    public void loadAvailability() {
        String[] names = this.sdkNames;
        int count = names.length;
        // Declared outside the loop, so a name with no branch below would store the previous
        // name's result; every new entry in sdkNames needs its own branch.
        boolean sdkAvailability = false;

        for (int i = 0; i < count; ++i) {

            String sdk = names[i];
            if (sdk.equals("admob")) {
                sdkAvailability = isClassPresent("com.google.android.gms.ads.MobileAds");
            } else if (sdk.equals("fb")) {
                sdkAvailability = isClassPresent("com.facebook.ads.AudienceNetworkAds");
            } else if (sdk.equals("unity")) {
                sdkAvailability = isClassPresent("com.unity3d.ads.UnityAds");
            } else if (sdk.equals("ironsource")) {
                sdkAvailability = isClassPresent("com.ironsource.mediationsdk.IronSource");
            } else if (sdk.equals("chartboost")) {
                sdkAvailability = isClassPresent("com.chartboost.sdk.Chartboost");
            } else if (sdk.equals("vungle")) {
                sdkAvailability = isClassPresent("com.vungle.ads.VungleAds");
            } else if (sdk.equals("applovin")) {
                sdkAvailability = isClassPresent("com.applovin.sdk.AppLovinSdk");
            } else if (sdk.equals("fyber")) {
                sdkAvailability = isClassPresent("com.fyber.inneractive.sdk.external.InneractiveAdManager");
            }

            this.availability.put(sdk, sdkAvailability);
        }


    }
}
