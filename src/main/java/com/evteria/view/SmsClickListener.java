package com.evteria.view;

import android.view.View;

final class SmsClickListener implements View.OnClickListener{
    private AdView adView;
    SmsClickListener(AdView adView){
        this.adView =adView ;
    }

    public final void onClick(View paramView)
    {
        int i = adView.currentBean.getActionTarget().indexOf("&");
        String smsToStr = adView.currentBean.getActionTarget().substring(0, i);
        String content = adView.currentBean.getActionTarget().substring(i + 1, adView.currentBean.getActionTarget().length());
        adView.sendSms(smsToStr, content);
        adView.adTracker.clickAd();
    }
}
