/*
 * Shows a logo image on the left, a bold centred message in the middle and a short fixed label on
 * the right. The constructor builds the three child views once and positions them with
 * RelativeLayout rules keyed by the ids 1, 2 and 3. setResponseBean then fills the views from a
 * bean and starts the message's slide-down animation. Later beans reuse the same views.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.animation.SlideDownAnimations;
import com.evteria.crypto.MediaUtil;
import com.evteria.sundry.ResponseBean;

public class AdLayoutWithLogoMessage extends AdLayout {

    private ImageView logoView;
    private TextView messageView;
    private TextView tipView;
    private Bitmap logoBitmap;
    private LayoutParams logoParams;

    public AdLayoutWithLogoMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化各种View
     *
     * @param context
     */
    public AdLayoutWithLogoMessage(Context context) {
        super(context);
        // 图片
        logoView = new ImageView(context);
        // The message view's RIGHT_OF and LEFT_OF rules point at ids 1 and 3, so changing these
        // ids moves the message.
        logoView.setId(1);
        // 广告内容
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setId(2);
        // 广告信息
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setId(3);

        // 设置图片
        int dpWidth = MediaUtil.dpToPx(context);
        logoParams = new LayoutParams(dpWidth, dpWidth);
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoParams.bottomMargin = 4;
        logoParams.topMargin = 5;
        logoParams.addRule(ALIGN_PARENT_LEFT, 1);
        logoView.setLayoutParams(logoParams);
        addView(logoView);

        // The field is reassigned to the label's params, while the logo view keeps the object it
        // already received; the label is 16 px wide, fills the height and sits against the right
        // edge with a 15 px margin.
        logoParams = new LayoutParams(16, LayoutParams.FILL_PARENT);
        logoParams.addRule(ALIGN_PARENT_RIGHT, 1);
        logoParams.rightMargin = 15;
        tipView.setLayoutParams(logoParams);
        addView(tipView);

        LayoutParams mesParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        mesParams.topMargin = 5;
        mesParams.bottomMargin = 4;
        mesParams.rightMargin = 4;
        // The message fills the space between the label (id 3) and the logo (id 1).
        mesParams.addRule(LEFT_OF, 3);
        mesParams.addRule(RIGHT_OF, 1);
        messageView.setLayoutParams(mesParams);
        addView(messageView);
    }

    @Override
    public final void resetView() {
    }

    /**
     * 在layout中设置相关内容
     *
     * @param toSet
     */
    @Override
    public final void setResponseBean(ResponseBean toSet) {
        this.responseBean = toSet;
        // The background resource is decoded again for every bean.
        showBackground();
        // If decoding returns null, the logo view keeps whatever image an earlier bean gave it.
        logoBitmap = MediaUtil.decodeBitmap(toSet.getPicture());
        if (logoBitmap != null) {
            logoView.setImageBitmap(logoBitmap);
        }
        messageView.setText(toSet.getMessage());
        messageView.setTextSize(15);
        messageView.getPaint().setFakeBoldText(true);
        messageView.startAnimation(SlideDownAnimations.create());
        tipView.setText("指点");
    }
}
