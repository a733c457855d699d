/*
 * Container view that shows one ad at a time and routes clicks on it. Each constructor records the
 * screen size and runs init, which replaces the shared handler, creates the tracker once, takes
 * over the install broadcast receiver and starts the polling thread; the constructor then enables
 * ads. AdHandler sets a layout provider and calls showAd, which swaps in the provider's layout,
 * picks the click listener matching the bean's click event, animates and notifies the listener.
 * Many fields are static, so the newest AdView's handler, bean, tracker and dialog serve the whole
 * process.
 */
package com.evteria.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evteria.animation.AnimationFactory;
import com.evteria.animation.AnimationPair;
import com.evteria.animation.PopupAnimationFactory;
import com.evteria.animation.SlideAnimationFactory;
import com.evteria.animation.ZoomAnimationFactory;
import com.evteria.entity.AdSdk;
import com.evteria.entity.RequestParams;
import com.evteria.sundry.AdListener;
import com.evteria.sundry.AdPollingThread;
import com.evteria.sundry.AdTracker;
import com.evteria.sundry.DownloadThread;
import com.evteria.sundry.MyBroadCast;
import com.evteria.sundry.ResponseBean;
import com.evteria.sundry.UpdateRespones;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AdView extends RelativeLayout {
    
    private RelativeLayout.LayoutParams layoutParams;
    
    private static int retryCount = 0;
    
    /**
     * init reassigns this for every new view; objects that received the handler earlier keep the
     * reference they were given.
     */
    static Handler handler;
    
    /**
     * AdHandler sets this before each showAd, which calls it without a null check.
     */
    AdLayoutProvider layoutProvider;
    
    //广播用
    private static MyBroadCast broadCast = null;
    // 持有广播的View
    private static AdView broadCastOwner = null;
    
    /**
     * Shared by all views: AdHandler writes it, and showAd, showDialog and the click listeners
     * read it.
     */
    static ResponseBean currentBean;
    AdLayout currentLayout;
    private AdLayout previousLayout;
    
    AlertDialog updateDialog;
    private AdPollingThread pollingThread;
    DownloadThread downloadTask;
    
    UpdateRespones updateInfo;
    
    /**
     * createAnimation rebuilds both on each size change and after each ad; showAd plays
     * outAnimation on the outgoing layout and inAnimation on the incoming one.
     */
    AnimationFactory animationStrategy;
    AnimationPair animations;
    
    private int adWidth;
    private int adHeight;
    
    private static int screenHeight;
    private static int screenWidth;
    
    /**
     * init sets 0, which makes createAnimation pick a style at random; showAd's mode-1 branch
     * tests this field, not that random pick.
     */
    private int animationMode;
    
    private static int configWidth;
    private static int configHeight;
    
    static AdTracker adTracker;
    private static AdDialog adDialog;
    
    private static String adUrl;
    private TimerTask timerTask = null;
    
    // 定义一个广告监听对象
    public AdListener adListener = null;
    
    // 待监听的广告包名集合{packageNameStr=source,packageNameStr=source}
    Map pendingPackages = null;
    Context context;
    
    /**
     * Zero means unset; showAd applies each one only when it is non-zero.
     */
    private int backgroundColor = 0;
    private int backgroundResId = 0;
    
    /**
     * One listener per click kind is created with the view, and showAd chooses among them by the
     * bean's click event.
     */
    private OnClickListener showDialogListener = new ShowDialogClickListener(this);
    
    private OnClickListener dialClickListener = new DialClickListener(this);
    
    private OnClickListener downloadClickListener = new DownloadClickListener(this);
    
    private OnClickListener smsClickListener = new SmsClickListener(this);
    
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        updateScreenSize((Activity) context);
        init(context);
        // init has just unregistered the previous owner's receiver, which sets broadCast to null,
        // so a new view normally registers its own receiver here, bound to the handler init just
        // created.
        if (broadCast == null)
        {
            broadCast = new MyBroadCast(this.context, this, handler);
            registerBroadCast(broadCast);
        }
        
        // Turns ad delivery on in the polling thread; onWindowFocusChanged toggles it later.
        pollingThread.setAdEnabled(true);
    }
    
    public AdView(Context context)
    {
        super(context);
        this.context = context;
        updateScreenSize((Activity) context);
        init(context);
        if (broadCast == null)
        {
            broadCast = new MyBroadCast(context, this, handler);
            registerBroadCast(broadCast);
        }
        
        pollingThread.setAdEnabled(true);
    }
    
    private static void updateScreenSize(Activity context)
    {
        // Pixel sizes are stored statically and pushed to an existing AdDialog, so a dialog made
        // earlier uses the current screen size.
        screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // 修改AdDialog屏幕
        if (null != adDialog)
        {
            adDialog.setScreenSize(screenWidth, screenHeight);
        }
    }
    
    public static void showDialog(Context context)
    {
        // Reads the URL from the static bean, so an ad must have arrived first.
        adUrl = AdView.currentBean.getWebsite();
        updateScreenSize((Activity) context);
        if (adDialog == null)
        {
            adDialog = new AdDialog(context, handler, adUrl, screenWidth, screenHeight);
        }
        else
        {
            // A dialog already showing is reused and keeps its old URL; one that is absent or
            // hidden is rebuilt with the current URL.
            if (!adDialog.isShowing())
            {
                adDialog = new AdDialog(context, handler, adUrl, screenWidth, screenHeight);
            }
        }
        adDialog.show();
    }
    
    /**
     * 注册广播用于安装监听
     * 
     * @param broadCast 广播类
     */
    private void registerBroadCast(MyBroadCast broadCast)
    {
        // The system's package added and removed broadcasts carry a "package" data URI, so the
        // scheme must be added or those intents will not match.
        IntentFilter filter = new IntentFilter(this.context.getPackageName());
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        if (AdView.broadCast != null)
        {
            // Passing the handler as scheduler makes the receiver's onReceive run on the handler's
            // thread.
            this.context.registerReceiver(broadCast, filter, null, handler);
            broadCastOwner = this;
            Log.d("Test", "registerBroadCast,Package=" + context.getPackageName());
        }
    }
    
    /**
     * 注销安装监听广播
     */
    private void unregisterBroadCast()
    {
        // Only the owner unregisters, so a detaching view that does not own the receiver leaves it
        // in place.
        if (broadCastOwner == this)
        {
            this.context.unregisterReceiver(broadCast);
            broadCast = null;
            broadCastOwner = null;
        }
    }
    
    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context)
    {
        this.context = context;
        // The view stays GONE until showAd's default branch makes it visible.
        setVisibility(View.GONE);
        pendingPackages = new HashMap();
        // Integer.parseInt throws NumberFormatException if the configured size is not a whole
        // number.
        configWidth = Integer.parseInt(AdSdk.getInstance(context).getSdkConfig()
                .getWidth());
        configHeight = Integer.parseInt(AdSdk.getInstance(context).getSdkConfig()
                .getHeight());
        // The tracker is created once and then shared by every view.
        if (adTracker == null)
        {
            adTracker = new AdTracker(context);
            adTracker.init();
        }
        
        handler = new AdHandler(this);
        // A new view takes the receiver over, as it takes the handler.
        if (broadCastOwner != null)
            broadCastOwner.unregisterBroadCast();
        // The polling thread is started only if it is not already running.
        pollingThread = AdPollingThread.getInstance(adTracker, handler);
        if (!pollingThread.isAlive())
            pollingThread.start();
        
        animationMode = 0;
        
    }
    
    final void createAnimation()
    {
        
        // A local copy lets a random pick happen without overwriting the field.
        int animationMode = this.animationMode;
        
        if(animationMode == 0){
            //If the ad controller does not specify an animation style, select one randomly.
            animationMode = (int)(Math.random() * 3 + 1);
        }
        
        switch (animationMode)
        {
            case 1:
                animationStrategy = new SlideAnimationFactory();
                break;
            case 2:
                // The popup style uses the configured width and the measured height.
                animationStrategy = new PopupAnimationFactory(configWidth,adHeight);
                break;
            case 3:
                animationStrategy = new ZoomAnimationFactory();
                break;
            default:
                animationStrategy = new ZoomAnimationFactory();
                break;
        }
        animations = animationStrategy.create();
        
        
    }
    
    public final void showAd()
    {
        layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        
        // The outgoing layout starts its exit animation before the reference moves to
        // previousLayout.
        if (currentLayout != null && animations != null)
            currentLayout.startAnimation(animations.outAnimation);
        previousLayout = currentLayout;
        // Providers cache their layout, so one provider returns the same object on every call.
        currentLayout = layoutProvider.createLayout(context);
        currentLayout.setResponseBean(currentBean);
        
        // Click events 1 and 2 open the web dialog, 3 starts a download, 4 dials and 5 sends an
        // SMS; other values keep whatever listener was set before. Cases 1 to 3 also set the
        // static session id from the bean's aid, and case 3 sets the device token that
        // DownloadClickListener checks.
        switch (currentBean.getClickEvent())
        {
            case 1:// 网页
                if (!currentBean.getAid().equals(""))
                {
                    RequestParams.setSessionId(currentBean.getAid());
                }
                else
                {
                    RequestParams.setSessionId("");
                }
                this.setOnClickListener(showDialogListener);
                
                break;
            
            case 2:
                if (!currentBean.getAid().equals(""))
                {
                    RequestParams.setSessionId(currentBean.getAid());
                }
                else
                {
                    RequestParams.setSessionId("");
                }
                this.setOnClickListener(showDialogListener);
                break;
            
            case 3:// 应用
                if (!currentBean.getAppAdId().equals(""))
                {
                    RequestParams.setDeviceToken(currentBean.getAppAdId());
                }
                else
                {
                    RequestParams.setDeviceToken("");
                }
                if (!currentBean.getAid().equals(""))
                {
                    RequestParams.setSessionId(currentBean.getAid());
                }
                else
                {
                    RequestParams.setSessionId("");
                }

                this.setOnClickListener(downloadClickListener);
                break;
            
            case 4:// 电话
                this.setOnClickListener(dialClickListener);
                break;
            
            case 5:// 短信
                this.setOnClickListener(smsClickListener);
                break;
            
            default:
                break;
        }
        
        // Mode 1 leaves the child views alone: the new layout is not added and visibility is
        // unchanged, though the listener is still notified.
        switch (animationMode)
        {
            case 1:
                // animation mode 1 is a special case
                // do not operate any views
                break;
            default:
                // Every child is removed first because a cached layout may already be attached
                // here, and adding a view that already has a parent throws IllegalStateException.
                removeAllViews();
                
                if (animations != null)
                    currentLayout.startAnimation(animations.inAnimation);
                
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                
                setVisibility(View.VISIBLE);
                
                // The resource is applied before the colour, so a non-zero colour wins when both
                // are set.
                if (backgroundResId != 0)
                    currentLayout.setBackgroundResource(backgroundResId);
                
                if (backgroundColor != 0)
                    currentLayout.setBackgroundColor(backgroundColor);
                
                addView(currentLayout, layoutParams);
                layoutParams = null;
                break;
        }
        
        if(adListener != null)
        {
            adListener.onReceiveAd();
        }
    }
    
    /**
     *  设置接收广告的Listener
     * @param listener
     */
    public final void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public final void sendSms(String smsToStr, String content)
    {
        // The body goes in the "sms_body" extra, which messaging apps read for prefilled text.
        Uri uri = Uri.parse("smsto:" + smsToStr);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", content);
        context.startActivity(sendIntent);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        Log.d("View", "onAttachedToWindow===true");
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        Log.d("View", "onAttachedToWindow===false");
        // Detaching drops the install receiver when this view owns it.
        unregisterBroadCast();
        super.onDetachedFromWindow();
    }
    
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        
        // Width is capped at 300 px: 480 gives 300 and 240 gives 240; the height is kept as given.
        if(w > 300)
            adWidth = 300;
        else
            adWidth = w;
        adHeight = h;
        // The animation is rebuilt so that the popup style picks up the new height.
        createAnimation();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // 每次焦点切换就唤醒轮询线程
        pollingThread.wakeUp();
        Log.i("EvteRia", "hasWindowFocus===" + hasWindowFocus);
        if (hasWindowFocus())
            pollingThread.setAdEnabled(true);
        else
            pollingThread.setAdEnabled(false);
        
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        Log.i("View", "==visibility==" + visibility);
        super.onWindowVisibilityChanged(visibility);
    }
    
}
