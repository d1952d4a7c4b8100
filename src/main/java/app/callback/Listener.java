package app.callback;

/**
 * Ad events that the ad-mediation layer reports to the bridge helpers registered in
 * HelperRegistry.
 */
public interface Listener {
    void onAdShowPrice(String advertiserType, String placement, long price, String placementId);

    void onAdShowFailed(String advertiserType, String placement, int status, String placementId);

    void onAdOpened(String advertiserType, String placement, int status, String placementId);

    void onAdClosed(String advertiserType, String placement);

    void onAdRewarded(String advertiserType, String placement, boolean status);

    void onAdPlayClicked(String advertiserType, String placement);
}
