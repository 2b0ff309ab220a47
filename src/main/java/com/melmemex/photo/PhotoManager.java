/*
 * Gets an image from the camera or the gallery for a host Activity, can send it through the system
 * crop action, and reports the resulting file with a caller tag to a CropPhotoListener. takePhoto
 * and choosePhoto launch activities for result. The host must pass its onActivityResult to
 * handleActivityResult, which moves through the take-then-crop or pick-then-crop steps by request
 * code. The output files and tag live in fields between those calls, so the host should route
 * onSaveInstanceState and onRestoreInstanceState here to keep them across activity recreation.
 */
package com.melmemex.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jiongbull.jlog.JLog;
import com.melmemex.fileprovide.FileProviderPathHelper;
import com.melmemex.fileprovide.FileProviderUtils;
import com.melmemex.utils.UriUtils;

import java.io.File;
import java.util.UUID;

/**
 * 描    述：获取头像统一处理类
 */

public class PhotoManager {
    /**
     * Bundle keys for the state saved in onSaveInstanceState.
     */
    public static final String EXTRA_TAKE_PHOTO = "extra_take_photo";
    public static final String EXTRA_CROP_PHOTO = "extra_crop_photo";
    public static final String EXTRA_WHICH = "extra_which";
    /**
     * Request codes the host must pass on unchanged; handleActivityResult ignores any other code.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final int REQUEST_CROP_PHOTO = 102;
    public static final int REQUEST_PICK = 103;
    private static final String TAG = "PhotoManager";
    private static final String DEFAULT_TAG = "2000";
    /**
     * Caller-supplied label echoed back in cropSuccess, so one listener can tell requests apart.
     */
    private String tag = DEFAULT_TAG;
    /**
     * Crops are square at this many pixels per side, giving 400 × 400.
     */
    private static final int HEADIMAGE_SIZE = 400;//头像尺寸
    /**
     * Directory for generated image files, created on demand by createRandomFile.
     */
    private File photoCacheFile;
    private File takePhotoFile;//拍照
    private File cropFile;//剪裁
    private Activity activity;
    private CropPhotoListener cropPhotoListener;
    /**
     * When true, camera and gallery results go through cropPhoto before the listener is called.
     */
    private boolean needCrop;

    public PhotoManager(Activity activity) {
        this(activity, false);
    }

    public PhotoManager(Activity activity, boolean needCrop) {
        this.activity = activity;
        this.needCrop = needCrop;
        photoCacheFile = FileProviderPathHelper.INSTANCE.getPhotoFileDir(activity);
    }

    public void takePhoto() {
        takePhoto(DEFAULT_TAG);
    }

    public void takePhoto(String tag) {
        this.tag = tag;
        takePhotoFile = createRandomFile();
        takePhoto(REQUEST_TAKE_PHOTO, takePhotoFile);
    }

    public void choosePhoto() {
        choosePhoto(DEFAULT_TAG);
    }

    public void choosePhoto(String tag) {
        this.tag = tag;
        pickPhoto();
    }


    /**
     * File is Serializable, so both paths survive in the bundle; either can be null if no capture
     * or crop has started.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable(EXTRA_TAKE_PHOTO, takePhotoFile);
        bundle.putSerializable(EXTRA_CROP_PHOTO, cropFile);
        bundle.putString(EXTRA_WHICH, tag);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            takePhotoFile = (File) savedInstanceState.getSerializable(EXTRA_TAKE_PHOTO);
            cropFile = (File) savedInstanceState.getSerializable(EXTRA_CROP_PHOTO);
            tag = savedInstanceState.getString(EXTRA_WHICH);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results are ignored, leaving the stored files and tag unchanged and
        // calling no listener.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO://拍照
                if (needCrop) {
                    Log.e(TAG, "--------拍照结束，开始裁剪--------");
                    Uri tempUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        tempUri = FileProvider.getUriForFile(activity, FileProviderUtils.getAuthority(activity), takePhotoFile);
                    } else {
                        tempUri = Uri.fromFile(takePhotoFile);
                    }
                    // A fresh file for each crop keeps the camera image intact as the crop source.
                    cropFile = createRandomFile();
                    JLog.e(TAG, "crop-->>" + cropFile.getAbsolutePath());
                    cropPhoto(tempUri, HEADIMAGE_SIZE, cropFile, REQUEST_CROP_PHOTO);
                } else {
                    if (cropPhotoListener != null) {
                        cropPhotoListener.cropSuccess(takePhotoFile, tag);
                    }
                }
                break;
            case REQUEST_CROP_PHOTO://剪裁
                Log.e(TAG, "--------裁剪结束，开始上传--------");
                if (cropPhotoListener != null) {
                    // Reports cropFile, whether the crop began from a camera shot or a gallery
                    // pick.
                    cropPhotoListener.cropSuccess(cropFile, tag);
                }
                break;
            case REQUEST_PICK://图库选择
                Log.e(TAG, "--------图库选择结束，开始裁剪--------");
                if (needCrop) {
                    cropFile = createRandomFile();
                    // The gallery returns the chosen image's Uri in data, so data must be non-null
                    // here.
                    cropPhoto(data.getData(), HEADIMAGE_SIZE, cropFile, REQUEST_CROP_PHOTO);
                } else {
                    if (cropPhotoListener != null) {
                        JLog.e("cropPhotoListener:" +data.getData());
                        // Without cropping, the listener gets the picked image's real file path,
                        // which UriUtils resolves from its content Uri.
                        String filePath = UriUtils.getRealFilePath(activity.getApplication(), data.getData());
                        JLog.e("cropPhotoListener:filePath" ,filePath);
                        cropPhotoListener.cropSuccess(new File(filePath), tag);
                    }
                }
                break;
        }
    }

    /**
     * 剪裁结果回调
     */
    public interface CropPhotoListener {
        void cropSuccess(File file, String tag);
    }

    public void setCropPhotoListener(CropPhotoListener cropPhotoListener) {
        this.cropPhotoListener = cropPhotoListener;
    }


    /**
     * 创建一个文件来保存图片
     */
    private File createRandomFile() {
        // Each call returns a new UUID-named .jpg path in the cache directory and makes the
        // directory first if needed. The file itself is not created.
        photoCacheFile.getAbsolutePath();
        if (!photoCacheFile.exists()) {
            photoCacheFile.mkdirs();
        }
        return new File(photoCacheFile, UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * With EXTRA_OUTPUT the camera writes the full image to outFile rather than returning a
     * thumbnail. For REQUEST_TAKE_PHOTO, handleActivityResult reads takePhotoFile, not outFile, so
     * this method alone does not set that field.
     */
    public void takePhoto(int requestCode, File outFile) {
        Intent takePhotoInent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri tempUri;
        if (Build.VERSION.SDK_INT >= 24) {
            tempUri = FileProvider.getUriForFile(activity, FileProviderUtils.getAuthority(activity), outFile);
            // Lets the camera app open the content Uri.
            takePhotoInent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            tempUri = Uri.fromFile(outFile);
        }
        takePhotoInent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        activity.startActivityForResult(takePhotoInent, requestCode);//启动拍照
    }


    /**
     * 选择图片
     */
    private void pickPhoto() {
        Intent pickIntent;
        // Below API 19 a generic get-content request for any image type is used; newer versions
        // pick straight from external media images. Both report back under REQUEST_PICK.
        if (Build.VERSION.SDK_INT < 19) {
            pickIntent = new Intent();
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
        } else {
            pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        activity.startActivityForResult(pickIntent, REQUEST_PICK);
    }


    /**
     * 剪裁图片
     *
     * @param imageUri    原始图片Uri
     * @param pixel       剪裁后图片的像素
     * @param outFile     输出文件地址
     * @param requestCode 请求码
     */
    private void cropPhoto(Uri imageUri, int pixel, File outFile, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");//剪裁图片的动作
        Uri outUri;
        if (Build.VERSION.SDK_INT >= 24) {// 7.0起调用系统剪裁添加临时读取授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            outUri = FileProvider.getUriForFile(activity, FileProviderUtils.getAuthority(activity), outFile);
            // Putting the output Uri in ClipData makes the grant flags cover it as well as the
            // input data Uri.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        } else {
            outUri = Uri.fromFile(outFile);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // Extras read by crop activities that handle this action: a 1:1 frame, an output of pixel
        // × pixel (400 × 400 here), scaling allowed, and return-data false so the image is written
        // to outUri instead of returned as a bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", pixel);// 输出图片大小
        intent.putExtra("outputY", pixel);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, requestCode);
    }


}
