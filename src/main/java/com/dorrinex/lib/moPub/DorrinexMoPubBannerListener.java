package com.dorrinex.lib.moPub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * App callbacks for the banners added to the manager, with the banner that sent the event.
 */
public interface DorrinexMoPubBannerListener {
    /**
     * Every callback names its banner, so one listener can serve several banners.
     */
    public void onBannerLoaded(MoPubView banner);
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    public void onBannerClicked(MoPubView banner);
    public void onBannerCollapsed(MoPubView banner);
}
