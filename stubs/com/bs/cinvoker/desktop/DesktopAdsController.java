// Stand-in for the ad network, which is not part of this project: it only logs the ads it is asked
// to show, and an interstitial runs its follow-up step at once, as closing a real one would.
package com.bs.cinvoker.desktop;

import com.badlogic.gdx.Gdx;
import com.bs.cinvoker.AdsController;

public class DesktopAdsController implements AdsController {

    private boolean show;

    @Override
    public void showBannerAd() {
        Gdx.app.log("Ads", "banner shown");
    }

    @Override
    public void hideBannerAd() {
        Gdx.app.log("Ads", "banner hidden");
    }

    @Override
    public void showInterstitialAd(Runnable then) {
        Gdx.app.log("Ads", "interstitial shown");
        then.run();
    }

    @Override
    public boolean isShow() {
        return show;
    }

    @Override
    public void setShow(boolean bln) {
        show = bln;
    }
}
