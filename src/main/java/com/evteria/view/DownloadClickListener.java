/*
 * Handles a click on an app ad. It plays a popup animation on the current layout, shows a toast
 * and starts a DownloadThread for the bean's website URL with the shared handler. It then reports
 * the click, and the device token decides which report is sent.
 */
package com.evteria.view;

import android.view.View;
import android.widget.Toast;

import com.evteria.animation.PopupAnimationFactory;
import com.evteria.entity.RequestParams;
import com.evteria.sundry.DownloadThread;

final  class DownloadClickListener implements View.OnClickListener{

    private AdView adView;
    DownloadClickListener(AdView adView){
        this.adView = adView;
    }

    public final void onClick(View view)
    {
        adView.animationStrategy  = new PopupAnimationFactory(50,300);
        adView.animations = adView.animationStrategy.create();
        adView.currentLayout.startAnimation(adView.animations.outAnimation);
        adView.currentLayout.startAnimation(adView.animations.inAnimation);

        Toast.makeText(adView.context, "开始下载请稍后。。", Toast.LENGTH_SHORT)
                .show();
        // 执行下载准备工作
        new DownloadThread(AdView.handler,adView.context,AdView.currentBean.getWebsite(), "1").start();
        // 统计点击
        if (!RequestParams.getDeviceToken().equals(""))
        {
            AdView.adTracker.startClickStat();
        } 
        else
        {
            AdView.adTracker.startClickReport();
        }
    }
}
