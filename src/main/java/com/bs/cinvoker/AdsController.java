/*
 * Declares banner and interstitial ad calls plus a boolean show flag implementations provide.
 */
package com.bs.cinvoker;

public interface AdsController {

    public void showBannerAd();

    public void hideBannerAd();

    public void showInterstitialAd(Runnable then);

    public boolean isShow();

    public void setShow(boolean bln);

}
