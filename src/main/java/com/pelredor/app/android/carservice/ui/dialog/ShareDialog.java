/*
 * Shows a full-width bottom sheet with four share targets; a tap starts a ShareAction on the
 * social-share library for the matching platform and then closes the sheet. Every share carries
 * the app name as title, the launcher icon as image and the same target link. All targets except
 * id_qq_ll also carry the fixed recommendation text. One listener field reports the outcome of
 * whichever share was started as a short toast. The context must be an Activity, since it is cast
 * both to check isFinishing and to build each ShareAction.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelredor.app.android.carservice.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享对话框
 */

public class ShareDialog implements View.OnClickListener{
    private Dialog dialog;
    private Context context;
    /**
     * Body text used by three of the four targets; the id_qq_ll case sends an empty text instead.
     */
    private String shareContent = "示例平台，为你推荐你最需要的专业汽车技师。";
    /**
     * Link attached to every share as its target URL.
     */
    private String shareUrl = "http://203.0.113.10/share/share.html";

   public ShareDialog (Context context){
        this.context = context;
        setDialog();
    }

    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.id_qq_ll).setOnClickListener(this);
        view.findViewById(R.id.id_qqzone_ll).setOnClickListener(this);
        view.findViewById(R.id.id_wx_ll).setOnClickListener(this);
        view.findViewById(R.id.id_wxcircle_ll).setOnClickListener(this);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding, a MATCH_PARENT width and BOTTOM gravity together make the sheet span
        // the full width along the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The show and hide animation comes from this style resource.
        dialogWindow.setWindowAnimations(R.style.buttomAnimationFade);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Showing is skipped when the hosting Activity is already finishing.
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_qq_ll:
                // The text is empty for this target, unlike the other three cases.
                new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withTitle(context.getResources().getString(R.string.app_name))
                        .withText("")
                        .withMedia(new UMImage(context, R.mipmap.ic_launcher))
                        .withTargetUrl(shareUrl)
                        .share();
                break;
            case R.id.id_qqzone_ll:
                new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withTitle(context.getResources().getString(R.string.app_name))
                        .withText(shareContent)
                        .withMedia(new UMImage(context, R.mipmap.ic_launcher))
                        .withTargetUrl(shareUrl)
                        .share();
                break;
            case R.id.id_wx_ll:
                new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withTitle(context.getResources().getString(R.string.app_name))
                        .withText(shareContent)
                        .withMedia(new UMImage(context, R.mipmap.ic_launcher))
                        .withTargetUrl(shareUrl)
                        .share();
                break;
            case R.id.id_wxcircle_ll:
                new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(context.getResources().getString(R.string.app_name))
                        .withText(shareContent)
                        .withMedia(new UMImage(context, R.mipmap.ic_launcher))
                        .withTargetUrl(shareUrl)
                        .share();
                break;
        }
        // Runs after every click, including an unmatched id, so the sheet closes as soon as a
        // share starts; results still arrive through umShareListener, which only uses the stored
        // context.
        dialog.dismiss();
    }

    /**
     * 分享监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享取消",Toast.LENGTH_SHORT).show();
        }
    };
}
