/*
 * Dispatches messages posted to an AdView's handler by integer code. Code 1 stores a new ad
 * response, picks a layout provider by ad type and shows it, and code 2 tells the listener that no
 * ad arrived. Code 4 reports a finished download and hands an APK to the system installer, and
 * code 5 reports an installed package. Code 6 raises an update dialog and code 10 reports a web
 * click. Each case reads or writes fields of the AdView this handler was built with, plus AdView's
 * static current bean, tracker and handler. Cases 4 and 5 share pendingPackages: case 4 records
 * package to source, and case 5 reads that entry and removes it.
 */
package com.evteria.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evteria.sundry.ResponseBean;
import com.evteria.sundry.UpdateRespones;

import java.io.File;

final class  AdHandler extends Handler{
    private AdView adView;

    AdHandler(AdView adView) {
        this.adView = adView;
    }

    public final void handleMessage(Message msg) {
            
            switch (msg.what)
            {
 
                case 1:
                {
                    Log.i("zhidian", "Handler get 1");
                    // The bean goes into the static AdView.currentBean before the type switch, so
                    // showAd and every click listener read this same object; a null bean leaves
                    // the shown layout as it is and skips the animation rebuild.
                    AdView.currentBean =(ResponseBean)msg.getData().get("responseBean");
                    
                    if(AdView.currentBean != null){
                        
                        // Type codes map 1 to logo plus message, 2 to picture, 3 to message only
                        // and 5 to web; 4 and any other value fall to default, which shows nothing
                        // new but still rebuilds the animation pair below.
                        switch (AdView.currentBean.getType())
                        {
                            case 1:
                                adView.layoutProvider = new LogoLayoutProvider();
                                adView.showAd();
                                break;

                            case 2:
                                adView.layoutProvider = new PicLayoutProvider();
                                adView.showAd();
                                break;

                            case 3:
                                adView.layoutProvider = new MessageLayoutProvider();
                                adView.showAd();
                                break;

                            case 5:
                                // The outgoing provider gets refresh() before it is replaced; of
                                // the providers here only PicLayoutProvider's refresh does work,
                                // restarting its GIF.
                                if (adView.layoutProvider != null)
                                {
                                    adView.layoutProvider.refresh();
                                }
                                // Each new ad gets a fresh provider, so a provider's cached layout
                                // lasts only while that provider stays assigned.
                                adView.layoutProvider = new WebLayoutProvider();
                                adView.showAd();
                                break;
                            default:
                                break;
                        }
                        // This runs after showAd, so the pair built here supplies this layout's
                        // out-animation and the next layout's in-animation.
                        adView.createAnimation();
                    }
                    break;
                }
                case 2:
                    if(adView.adListener != null)
                        adView.adListener.onFailedToReceiveAd();
                    // With no current layout, the next showAd skips the out-animation because
                    // nothing is left to animate away.
                    adView.currentLayout = null;
                    break;
                case 3:
                    break;
                case 4:
                {
                    
                    String packageNameStr = msg.getData().getString(
                            "packageNameStr");
                    String source = msg.getData().getString("source");
                    String filePath = msg.getData().getString("filePath");
                    // An empty package name skips the download report, but the entry is still put
                    // into pendingPackages under the empty key.
                    if (!packageNameStr.equals(""))
                    {
                       
                        AdView.adTracker.reportDownload(packageNameStr, source);
                    }
                    // 加入正式监听广告集合中
                    adView.pendingPackages.put(packageNameStr, source);
                    // Drops any other code-4 messages still queued behind this one.
                    AdView.handler.removeMessages(4);

                    File file = new File(filePath);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW); 

                    // A name ending in "apk" opens the package installer; any other download is
                    // reported and recorded, but nothing is launched.
                    if (file.getName().endsWith("apk"))
                    { // 判断下载的是否为apk
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        adView.context.startActivity(intent);

                    }
                    
                    break;
                }
                case 5:
                {
                    
                    String packageNameStr = msg.getData().getString(
                            "packageNameStr");
                    if (!packageNameStr.equals(""))
                    {
                        // The source comes from the entry that case 4 stored; a package with no
                        // earlier download entry is reported with a null source.
                        String source = (String) adView.pendingPackages
                                .get(packageNameStr);
                        AdView.adTracker.reportInstall(packageNameStr, source);
                    }
                    
                    // The remove also runs for an empty name, which clears the empty-key entry
                    // that case 4 may have added.
                    adView.pendingPackages.remove(packageNameStr);
                    AdView.handler.removeMessages(5);
                    break;
                }
                case 6:
                       // 弹出更新提示对话框
                       adView.updateInfo = (UpdateRespones)msg.getData().get("updateBean");
                       // updateInfo is kept on the view so that UpdateConfirmListener can read the
                       // URL later; setCancelable(false) stops the back key from closing the
                       // dialog, so the user must choose yes (download) or no (cancel).
                       AlertDialog.Builder builder = new AlertDialog.Builder(adView.context);
                       builder.setTitle(adView.updateInfo.getTitle());
                       builder.setMessage(adView.updateInfo.getDes())
                               .setCancelable(false)
                               .setPositiveButton("是", new UpdateConfirmListener(adView))
                               .setNegativeButton("否", new DismissClickListener(adView));
                       adView.updateDialog = builder.create();
                       adView.updateDialog.show();
                    break;
                case 10:// 点击跳转网页广告
                    Bundle bundle = msg.getData();
                    String clickResult = bundle.getString("webclick");
                    // WebViewListener posts code 10 with "success"; any other value is ignored.
                    if (clickResult.equals("success"))
                    {
                        AdView.adTracker.startClickReport();
                        Log.i("View", "===he.clickAd()");
                    }
                    break;
                default:
                    // Unknown codes are logged; code 3 is accepted and does nothing.
                    Log.i("zhidian", "Handler get others");
            }
            
            
    }
}
