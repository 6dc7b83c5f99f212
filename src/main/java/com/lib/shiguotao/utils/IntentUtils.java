/*
 * Builds intents that the caller starts for a result. They pick from the gallery, capture a photo
 * into a given file, or crop an image to a square.
 */
package com.lib.shiguotao.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for picking, taking and cropping a photo.
 */
public class IntentUtils {

    /**
     * 从相册选取图片
     */
    public static Intent getPhotoPickIntent(int outputX, int outputY) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        return intent;
    }

    /**
     * 拍照并保存到指定文件
     */
    public static Intent getTakePickIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uri.fromFile gives a file scheme URI. With EXTRA_OUTPUT the camera writes the full image
        // there rather than returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 裁剪图片, 结果从 "data" 返回
     */
    public static Intent getCropImageIntent(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values ask the crop activity for a square selection.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // return-data asks the crop activity to put the cropped bitmap into the result intent's
        // "data" extra, rather than a file.
        intent.putExtra("return-data", true);
        return intent;
    }
}
