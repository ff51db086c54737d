/*
 * Shows the user's profile and lets them change the avatar and birthday here, while other screens
 * handle the nickname and sex. onResume reads every field from MyApplication again, so changes
 * made on those screens appear on return. The avatar comes from the camera or the gallery.
 * onActivityResult gets its path and OSSUtil uploads it. ossUploadSuccess then sends the file URL
 * to UpdateUserInfoService, and updateSuccess shows it and caches it. A date from DatePickerDialog
 * takes the same update path. The shared requestType tells updateSuccess which update finished.
 * The progress dialog opens when work starts and closes on success or on a failed upload.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianSingleDetailActivity;
import com.pelredor.app.android.carservice.ui.dialog.DatePickerDialog;
import com.pelredor.app.android.carservice.ui.service.UpdateUserInfoService;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.CameraUtil;
import com.pelredor.app.android.carservice.utils.OSSUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseTiltleBarActivity implements DatePickerDialog.datePickerListener, UpdateUserInfoService.UpdateCallBackListener, OSSUtil.OssUploadListener {

    private Context TAG;
    @ViewInject(R.id.id_head)
    private CircularImage id_head;//头像
    @ViewInject(R.id.id_nickname)
    private TextView id_nickname;//昵称
    @ViewInject(R.id.id_sex)
    private TextView id_sex;//性别
    @ViewInject(R.id.id_telphone)
    private TextView id_telphone;//手机
    @ViewInject(R.id.id_birthday_date)
    private TextView id_birthday_date;//生日
    @ViewInject(R.id.id_technician_message_ll)
    private LinearLayout id_technician_message_ll;//技师信息
    @ViewInject(R.id.id_position)
    private TextView id_position;//技师等级
    private UpdateUserInfoService updateUserInfoService;//更新用户信息
    /**
     * 0 means an avatar update and 1 a birthday update. It is set just before each update, so a
     * second update sent before the first reply overwrites it.
     */
    private int requestType = 0;
    private Dialog headDialog;//选择头像对话框
    private Dialog customProgressDialog;//提交数据加载进度条
    /**
     * Holds the chosen date until updateSuccess shows and saves it.
     */
    private String datetime;
    private final int REQUEST_IMAGE_GET = 1;
    private final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * The camera writes its image to this path. onActivityResult reads it from here, not from the
     * result Intent.
     */
    private String mCurrentPhotoPath;//拍照图片地址
    /**
     * The uploaded file URL, sent in the update and shown again in updateSuccess.
     */
    private String ossUploadHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_personal_information);
        setBaseTitleBarCenterText("个人信息");
        TAG = this;
        // One progress dialog is made here and reused by every upload and update.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);//初始化加载进度条


    }

    //生命周期走完onCreate()后，如果进程没有被销毁，那么后面再重新进入这个Activity会走onResume(),但是不会走onCreate()
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so fields edited on other
        // screens are shown.
        initData();
    }

    /**
     * 初始化信息
     */
    private void initData() {
        //判断用户类型显示技师信息
        if (MyApplication.getUserType()) {//技师
            // The technician level is read from shared preferences under the key "POSITION".
            String position = SharedPreferencesUtil.readString(TAG, "POSITION");
            if (TextUtils.isEmpty(position)) {
                id_position.setText("暂无等级/已认证");
            } else {
                id_position.setText(position + "/已认证");
            }
            id_technician_message_ll.setVisibility(View.VISIBLE);
        } else {
            id_technician_message_ll.setVisibility(View.GONE);
        }

        //头像
        if (!TextUtils.isEmpty(MyApplication.getHead())) {
            GlideUtil.loadNetImage(TAG, id_head, MyApplication.getHead(), 200, 200);
        }
        //昵称
        if (TextUtils.isEmpty(MyApplication.getNickName())) {
            id_nickname.setText("匿名");
        } else {
            id_nickname.setText(MyApplication.getNickName());
        }
        //性别
        if (MyApplication.getSex().equals("0")) {
            id_sex.setText("男");
        } else if (MyApplication.getSex().equals("1")) {
            id_sex.setText("女");
        } else if (MyApplication.getSex().equals("2")) {
            id_sex.setText("保密");
        }
        //电话
        id_telphone.setText(MyApplication.getTelphone());
        //生日
        if (TextUtils.isEmpty(MyApplication.getBirthday())) {
            id_birthday_date.setText("");
        } else {
            id_birthday_date.setText(MyApplication.getBirthday());
        }

    }

    /**
     * 昵称
     */
    @Event(value = R.id.id_nickname_ll)
    private void nickname_ll(View v) {
        // TAG is this activity, so the cast always holds.
        ActivityUtil.StartActivity((Activity) TAG, EditNickNameActivity.class);
    }

    /**
     * 性别
     */
    @Event(value = R.id.id_sex_ll)
    private void sex_ll(View v) {
        ActivityUtil.StartActivity((Activity) TAG, EditSexActivity.class);
    }


    /**
     * 头像
     */
    @Event(value = R.id.id_head_ll)
    private void head_ll(View v) {
        SelectImageDialog();

    }

    /**
     * 生日
     */
    @Event(value = R.id.id_birthday_date_ll)
    private void birthday_date_ll(View v) {
        // The dialog calls datePicker on this activity with the chosen date.
        new DatePickerDialog(TAG, this);
    }

    /**
     * 我的技术
     */
    @Event(value = R.id.id_skillsdisplay_ll)
    private void skillsdisplay_ll(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("techId", MyApplication.getLoginUserId());//技师id
        ActivityUtil.StartActivity((Activity) TAG, TechnicianSingleDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The cases below handle the three buttons of the
        // avatar dialog.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_take_picture://拍照
                // The camera is launched first and the dialog is closed afterwards.
                dispatchTakePictureIntent();
                headDialog.dismiss();
                break;
            case R.id.id_select_picture://从相册中选择
                selectImage();
                headDialog.dismiss();
                break;
            case R.id.id_dialog_cancle:
                headDialog.dismiss();
                break;
        }
    }

    /**
     * 选择生日
     */
    @Override
    public void datePicker(String datetime) {
        this.datetime = datetime;
        // Shown before the request, and closed in updateSuccess when requestType is 1.
        customProgressDialog.show();
        requestType = 1;
        // The date goes in the last argument. In ossUploadSuccess the avatar URL goes in the third
        // instead.
        updateUserInfoService = new UpdateUserInfoService(TAG, this, MyApplication.getLoginUserId(), "", "", "", datetime);
    }


    /**
     * 更新成功
     */
    @Override
    public void updateSuccess() {
        // 0 means the avatar. The new URL is loaded into the view and saved under "HEAD".
        if (requestType == 0) {
            customProgressDialog.dismiss();
            GlideUtil.loadNetImage(TAG, id_head, ossUploadHead, 100, 100);
            SharedPreferencesUtil.save(TAG, "HEAD", ossUploadHead);

        } else if (requestType == 1) {
            customProgressDialog.dismiss();
            // An empty date leaves the shown birthday and the saved value unchanged.
            if (!TextUtils.isEmpty(datetime)) {
                id_birthday_date.setText(datetime);
                SharedPreferencesUtil.save(TAG, "BIRTHDAY", datetime);
            }
        }
    }

    /**
     * 选择图片对话框
     */
    private void SelectImageDialog() {
        //选择头像
        headDialog = new Dialog(TAG, R.style.no_frame_dialog);
        View dialogView = LayoutInflater.from(TAG).inflate(R.layout.dialog_selectimage, null);
        // All three buttons send their clicks to this activity's onClick, which closes headDialog.
        dialogView.findViewById(R.id.id_dialog_cancle).setOnClickListener(this);
        dialogView.findViewById(R.id.id_take_picture).setOnClickListener(this);
        dialogView.findViewById(R.id.id_select_picture).setOnClickListener(this);
        headDialog.setContentView(dialogView);
        //获取对话框所在的窗体
        Window dialogWindow = headDialog.getWindow();
        // Removing the decor padding lets the MATCH_PARENT width below fill the screen edge to
        // edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
//设置弹窗动画
        dialogWindow.setWindowAnimations(R.style.buttomAnimationFade);
//获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Together with full width and wrap-content height, this makes the dialog a sheet that
        // sits at the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
//将属性设置给窗体
        dialogWindow.setAttributes(lp);
        headDialog.setCanceledOnTouchOutside(true);
        headDialog.show();
    }

    /**
     * 选择图片
     */
    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picker is started only if some app can handle it. Otherwise the user sees a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_GET);
        } else {
            ToastUtil.customToastShortError(TAG, "未找到图片查看器");
        }
    }


    /**
     * 调用照相机
     */
    private void dispatchTakePictureIntent() {
        //检查是否可以启动相机
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If the file cannot be created, the exception is dropped, photoFile stays null
                // and the camera is not started.
                photoFile = CameraUtil.createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                // EXTRA_OUTPUT tells the camera app to write the full image to this file, and the
                // result is read back through mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            ToastUtil.customToastShortError(TAG, "无法启动相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Anything but RESULT_OK, such as the user cancelling, is ignored.
        if (resultCode == RESULT_OK) {
            String imagePath = null;
            if (requestCode == REQUEST_IMAGE_GET) {//相册返回
                Uri uri = intent.getData();
                // For a gallery pick the content Uri is turned into a file path for the upload.
                imagePath = CameraUtil.getFilePathFromContentUri(uri, this);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {//相机返回
                if (mCurrentPhotoPath != null) {
                    imagePath = mCurrentPhotoPath;
                }
            }
            // The upload runs only when a path was found. Its success or failure callback ends the
            // progress dialog.
            if (!TextUtils.isEmpty(imagePath)) {
                customProgressDialog.show();
                new OSSUtil(this).uploadData(imagePath);
            }

        }
    }

    /**
     * 进度
     */
    @Override
    public void onUploadProgress(long currentSize, long totalSize) {

    }

    /**
     * OSS上传图片成功
     */
    @Override
    public void ossUploadSuccess(String fileUrl) {
        ossUploadHead = fileUrl;
        Log.e("fileUrl", ossUploadHead);
        // This marks the update as an avatar change before the request that updateSuccess will
        // answer is sent.
        requestType = 0;
        // The URL goes in the third argument and every other field is empty.
        updateUserInfoService = new UpdateUserInfoService(TAG, this, MyApplication.getLoginUserId(), "", ossUploadHead, "", "");
    }

    /**
     * OSS上传图片失败
     */
    @Override
    public void ossUploadFailure() {
        // A failed upload closes the progress dialog, because no update request follows.
        customProgressDialog.dismiss();
        ToastUtil.customToastShortError(TAG, "上传图片失败");
    }
}
