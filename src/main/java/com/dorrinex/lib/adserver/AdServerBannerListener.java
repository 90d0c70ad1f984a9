/*
 * Callbacks for banner retrieval and loading outcomes, banner appearing or disappearing, and
 * having no network.
 */
package com.dorrinex.lib.adserver;

public interface AdServerBannerListener {

    void onBannerRetrievingSuccess();

    void onBannerRetrievingFailure();

    void onBannerLoadingSuccess();

    void onBannerLoadingFailure();

    void onBannerAppear();

    void onBannerDisappear();

    void onNoNetworkAvailable();

}
