/*
 * Lets a user rate an order item with stars, text and up to three photos, then posts the review.
 * onCreate reads the order data from the intent extras and loads the item image. The add-photo
 * button opens a bottom dialog that launches the camera or gallery; onActivityResult stores each
 * chosen path in ivList and fills the next thumbnail. On submit, each photo is uploaded through
 * OSSUtil, ossUploadSuccess joins the returned URLs and counts them, and once all are in, judge()
 * posts the review. onSuccess then notifies the other order and booking screens and closes.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.CameraUtil;
import com.pelredor.app.android.carservice.utils.OSSUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单评论
 */
public class OrderCommendActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, OSSUtil.OssUploadListener {

    /**
     * Holds the activity itself, assigned in onCreate, and is passed wherever a Context is needed
     * (dialogs, toasts, image loading, API calls).
     */
    private Context TAG;
    private Dialog customProgressDialog;

    private String orderId;  //订单编号
    private String relatioId;  //配件id 套餐id
    private int type;
    private String indexImg;  //配件or套餐图片

    @ViewInject(R.id.id_rb)
    private RatingBar id_rb;  //评分控件
    @ViewInject(R.id.id_content)
    private EditText id_content;  //内容

    @ViewInject(R.id.id_goods_iv)
    private ImageView id_goods_iv;  //配件or套餐的图片

    /**
     * Request code given to API.addJudge and matched in onSuccess; it shares the value 1 with
     * REQUEST_IMAGE_GET, but the two arrive through different callbacks, so they never meet.
     */
    private final int ADDJUDGE = 1;
    /**
     * Local file paths of chosen photos in the order they were picked; its size is the number of
     * uploads ossUploadSuccess waits for.
     */
    private List<String> ivList = new ArrayList<>();
    /**
     * Thumbnail views already filled; its size decides which slot setImageView uses next.
     */
    private List<ImageView> showIvList = new ArrayList<>();
    /**
     * Comma-joined URLs of uploaded photos, cleared at each submit that has photos; stays empty
     * and is sent empty when no photo was chosen.
     */
    private String imgUrl = "";

    //图片上传标志
    private int uploadedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化标题栏
        initBaseTitleBarContentView(R.layout.activity_order_commend);
        setBaseTitleBarCenterText("评价");

        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // The launching intent must carry these extras; a missing "type" reads as 0.
        orderId = getIntent().getExtras().getString("orderId");
        relatioId = getIntent().getExtras().getString("relatioId");
        type = getIntent().getExtras().getInt("type");
        indexImg = getIntent().getExtras().getString("indexImg");
        // The item picture is loaded only when a URL was passed, at 200 by 200.
        if (!TextUtils.isEmpty(indexImg)){
            GlideUtil.loadNetImage(TAG,id_goods_iv,indexImg,200,200);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These three ids belong to the views wired up in SelectImageDialog; every choice also
        // closes that dialog.
        switch (v.getId()) {
            case R.id.id_take_picture:   //拍照
                dispatchTakePictureIntent();
                pictureDialog.dismiss();
                break;
            case R.id.id_select_picture:  //选择本地图片
                selectImage();
                pictureDialog.dismiss();
                break;
            case R.id.id_dialog_cancle:
                pictureDialog.dismiss();
                break;
        }
    }


    /**
     * 确定按钮
     *
     * @param view
     */
    @Event(value = {R.id.id_judge})
    private void judge(View view) {
        addJudge();
    }

    //添加评价
    private void addJudge() {
        float score = id_rb.getRating();
        String content = id_content.getText().toString().trim();
        // The rating is checked before the text, so a user who did neither sees only the rating
        // error; an untouched RatingBar returns 0.
        if (score <= 0) {
            ToastUtil.customToastShortError(TAG, "请先评分");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.customToastShortError(TAG, "请输入评论内容");
        } else {
            customProgressDialog.show();
            // Each photo gets its own OSSUtil and all uploads start at once; the review is posted
            // later from ossUploadSuccess, so the counter and URL string are reset first to let a
            // retry start clean.
            if (ivList.size() > 0) {
                uploadedCount = 0;
                imgUrl = "";
                for (int i = 0; i < ivList.size(); i++) {
                    OSSUtil ossUtil = new OSSUtil(this);
                    ossUtil.uploadData(ivList.get(i));
                }
            } else {
                judge();
            }
        }
    }

    private void judge() {
        // Rating and text are read again at send time, so they reflect the fields when the last
        // upload finishes; a rating of 4.5 is sent as "4.5".
        float score = id_rb.getRating();
        String content = id_content.getText().toString().trim();
        API.addJudge(TAG, orderId, MyApplication.getLoginUserId(), relatioId,
                String.valueOf(type), String.valueOf(score), content, imgUrl,
                this, ADDJUDGE, false);
    }

    //选中图片
    private void setImageView(Bitmap bitmap) {
        // The slot is chosen by how many are filled: 0 uses the first view, 1 the second, 2 the
        // third; after the third the add button is hidden, so no fourth photo can be picked.
        if (showIvList.size() == 0) {  //加载第一张图片
            id_iv1.setImageBitmap(bitmap);
            showIvList.add(id_iv1);
            id_iv1.setVisibility(View.VISIBLE);
        } else if (showIvList.size() == 1) {  //加载第二张图片
            id_iv2.setImageBitmap(bitmap);
            showIvList.add(id_iv2);
            id_iv2.setVisibility(View.VISIBLE);
        } else if (showIvList.size() == 2) {  //加载第三张图片
            id_iv3.setImageBitmap(bitmap);
            showIvList.add(id_iv3);
            id_iv3.setVisibility(View.VISIBLE);
            id_select_photo.setVisibility(View.GONE);
        }
    }


    @ViewInject(R.id.id_iv1)
    private ImageView id_iv1;
    @ViewInject(R.id.id_iv2)
    private ImageView id_iv2;
    @ViewInject(R.id.id_iv3)
    private ImageView id_iv3;

    @ViewInject(R.id.id_select_photo)
    private ImageView id_select_photo;   //选择图片
    //选择图片
    private Dialog pictureDialog;
    @Event(R.id.id_select_photo)
    private void selectPhoto(View view) {
        SelectImageDialog();
    }

    //选择图片的Dialog
    private void SelectImageDialog() {
        // A new dialog is built on every tap and replaces pictureDialog, so onClick always
        // dismisses the one now showing.
        pictureDialog = new Dialog(TAG, R.style.no_frame_dialog);
        LayoutInflater inflater = LayoutInflater.from(TAG);
        View myView = inflater.inflate(R.layout.dialog_selectimage, null);
        myView.findViewById(R.id.id_dialog_cancle).setOnClickListener(this);
        myView.findViewById(R.id.id_take_picture).setOnClickListener(this);
        myView.findViewById(R.id.id_select_picture).setOnClickListener(this);

        pictureDialog.setContentView(myView);
        Window dialogWindow = pictureDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.buttomAnimationFade);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(android.view.Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        pictureDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        pictureDialog.show();
    }

    //选择本地图片---------------------------------------------------------------------------------------------------------------------
    private final int REQUEST_IMAGE_GET = 1;

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Checking for a matching app first avoids launching an intent no app can handle and shows
        // a message instead.
        if (intent.resolveActivity(getPackageManager()) != null) {  //检查是否有图片查看器
            startActivityForResult(intent, REQUEST_IMAGE_GET);
        } else {
            ToastUtil.customToastShortError(TAG, "未找到图片查看器");
        }
    }

    //拍照--------------------------------------------------------------------------------------------------------------
    private final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Path of the file the camera app writes to; set before the capture intent starts and read
     * back in onActivityResult.
     */
    private String mCurrentPhotoPath;

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有相机内置
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建图片的File
            File photoFile = null;
            try {
                // If the file cannot be created, the exception is swallowed, photoFile stays null,
                // and nothing is launched or shown.
                photoFile = CameraUtil.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // 继续，如果文件是成功创建的
            if (photoFile != null) {
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                // The full-size photo goes to the given file, so the capture result is taken from
                // mCurrentPhotoPath rather than from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            ToastUtil.customToastShortError(TAG, "无法启动相机");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving the photo list unchanged.
        if (resultCode == RESULT_OK) {
            String selectedImage = null;
            if (requestCode == REQUEST_IMAGE_GET) {
                // The gallery returns a content URI, which is turned into a file path so it can be
                // uploaded and decoded like a camera photo.
                selectedImage = CameraUtil.getFilePathFromContentUri(data.getData(), this);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (mCurrentPhotoPath != null) {
                    selectedImage = mCurrentPhotoPath;
                }
            }
            //选中图片
            if (!TextUtils.isEmpty(selectedImage)) {
                // The path is recorded before the thumbnail is shown, keeping ivList in the same
                // order as the thumbnail slots.
                ivList.add(selectedImage);  //记录有值得图片
                //获取压缩后的图片
                Bitmap bitmap = CameraUtil.getSmallBitmap(selectedImage, 200, 200);
                //更新选中图片的界面
                setImageView(bitmap);
            }
        }
    }

    //网络请求

    @Override
    public void onSuccess(JSONBean response, int requestCode) {
        switch (requestCode) {
            case ADDJUDGE:
                customProgressDialog.dismiss();
                // A result of 1 is success; any other value shows the server message and keeps the
                // screen open so the user can submit again.
                if (response.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, response.getMsg());

                    //评论完成后通知(订单详情)
                    if (null!=OrderDetailActivity.orderCommendUpdateListener){
                        OrderDetailActivity.orderCommendUpdateListener.orderCommendUpdate();
                    }

                    //评论完成后通知(全部订单）
                    if (null != OrderAllActivity.orderCommendUpdateListener) {
                        OrderAllActivity.orderCommendUpdateListener.orderCommendUpdate();
                    }

                    //评论完成后通知（预约）
                    if (null != MyBookingActivity.myBookingDoListener) {
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }

                    //预约评论完成后的详情通知（预约详情）
                    if (null != MyBookingDetailActivity.myBookingDetailUpdateListener) {
                        MyBookingDetailActivity.myBookingDetailUpdateListener.myBookingDetailUpdate();
                    }

                    // The screen closes only after a successful post.
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, response.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int requestCode) {
        // Dismissing the progress dialog lets the user submit again; no message is shown here.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException e, int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        // Same as onError: the progress dialog is closed without a message.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void ossUploadSuccess(String url) {
        // The first URL starts the string and later ones are appended with a comma, in the order
        // the callbacks arrive; uploads a then b give "a,b".
        if (TextUtils.isEmpty(imgUrl)) {  //第一个
            imgUrl = url;
        } else {
            imgUrl = imgUrl + "," + url;
        }
        uploadedCount++;
        // The review is posted only when every photo has reported success, for example after the
        // third callback when three photos were chosen.
        if (uploadedCount == ivList.size()) {
            judge();
        }
    }

    @Override
    public void onUploadProgress(long currentSize, long totalSize) {

    }

    @Override
    public void ossUploadFailure() {
        // One failed upload means the count can never reach the total, so the review is not
        // posted; submitting again resets the counter and URLs and uploads every photo again.
        customProgressDialog.dismiss();
        ToastUtil.customToastShortError(TAG, "上传图片失败");
    }
}
