/*
 * Sends the ad's SMS and reports the click.
 */
package com.evteria.view;

import android.view.View;

final class SmsClickListener implements View.OnClickListener{
    private AdView adView;
    SmsClickListener(AdView adView){
        this.adView =adView ;
    }

    public final void onClick(View view)
    {
        // The website field holds recipient and body split at the first '&': "123&hi" gives
        // recipient "123" and body "hi".
        int i = adView.currentBean.getWebsite().indexOf("&");
        String smsToStr = adView.currentBean.getWebsite().substring(0, i);
        String content = adView.currentBean.getWebsite().substring(i + 1, adView.currentBean.getWebsite().length());
        adView.sendSms(smsToStr, content);
        adView.adTracker.startClickReport();
    }
}
