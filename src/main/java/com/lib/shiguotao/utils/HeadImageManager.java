/*
 * Lets an activity obtain a picture from the camera or the gallery, crop it and get the cropped
 * bitmap back. doPickPhotoAction shows the chooser, and the chosen path starts an activity with
 * one of three request codes; the host activity passes its onActivityResult arguments to
 * getActivityResult, which turns gallery and camera results into a crop request and returns the
 * bitmap from the crop result. mCurrentPhotoFile carries the camera target or picked file between
 * these calls, so one instance has to be used from start to finish. outputX and outputY size both
 * the pick and the crop intents.
 */
package com.lib.shiguotao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;

/** 头像工具
 */
public class HeadImageManager {

	/**
	 * The three request codes are distinct so getActivityResult can tell which started activity
	 * has returned.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 4096;	//自定义标识
    private static final int CAMERA_WITH_DATA = 8192;	//自定义标识
    private static final int PHOTO_PICKED_RESULT = 12288;	//自定义标识
    
    /**
     * Set by doTakePhoto before the camera starts and by the gallery branch; the camera result
     * crops this file, so it is null on an instance that never started the camera.
     */
    private File mCurrentPhotoFile;
    /**
     * Crop size in pixels, 80 by 80 unless setOutPutXY changes it before the intents are built.
     */
    private int outputX = 80;	//截图宽
    private int outputY = 80;	//截图高
	/**
	 * Static, so all instances share one folder under external storage; mkdirs is called before
	 * each use.
	 */
	private static File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
            + "/DCIM/Camera");
    
	public void doPickPhotoAction(final Activity context,String takePhoto,String pickPhoto,String attachToContact) {
		Context dialogContext = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = takePhoto;
		choices[1] = pickPhoto;
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(attachToContact);
		// -1 preselects no item. A choice closes the dialog; index 0 opens the camera only when
		// external storage is mounted, index 1 opens the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment.getExternalStorageState();
			                if (status.equals(Environment.MEDIA_MOUNTED)) {
			                	doTakePhoto(context);	// 用户点击了从照相机获取
			                } else {
			                	ToastUtil.showInfo(context, "没有SD卡");
			                }
							break;
						case 1:
							doPickPhotoFromGallery(context);	// 从相册中去获取
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * New sizes only affect intents built after this call.
	 */
	public void setOutPutXY(int x,int y){
		this.outputX = x;
		this.outputY = y;
	}
	
    /**
     * 拉起系统获取相册图片的界面
     */
    private void doPickPhotoFromGallery(Activity activity) {
        try {
            final Intent intent = IntentUtils.getPhotoPickIntent(outputX, outputY);
            activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
        	ToastUtil.showInfo(activity, "调用失败");
        }
    }
	/**
	 * 裁剪完成时返回所需生成的固定大小的图片，否则返回null
	 * @param requestCode
	 * @param resultCode
	 * @param resultOk
	 * @param activity
	 * @param data 系统返回的intent
	 * @return	bitmap
	 */
	public Bitmap getActivityResult(int requestCode,int resultCode ,int resultOk,Activity activity,Intent data){
		Bitmap bitmap = null;
		// resultOk is supplied by the caller and compared with resultCode; any other result gives
		// null without starting a crop.
		if(resultCode == resultOk) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: // 从相册中返回返回照片
				// The gallery result is turned into a file path through the media store before
				// cropping; a picture without one can't be cropped.
				String picturePath = getPhotoPathByLocalUri(activity, data);
				if (picturePath == null) {
					ToastUtil.showInfo(activity, "调用失败");
					break;
				}
				mCurrentPhotoFile = new File(picturePath);
				doCropPhoto(activity,mCurrentPhotoFile);
				break;
			case CAMERA_WITH_DATA: // 照相机程序返回，缩放照片
				// The camera wrote into the file chosen in doTakePhoto, so cropping reads
				// mCurrentPhotoFile.
				doCropPhoto(activity,mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_RESULT: // 截取完图片后返回处理
				// Only this branch yields a bitmap, from the crop activity's "data" extra; the
				// gallery and camera branches return null and wait for the crop result.
				bitmap = data.getParcelableExtra("data");
				break;
			}
		} 
		return bitmap;
	}
	
	/**
	 * 对拍照的图片进行缩放
	 * @param activity	上下文
	 * @param f	图片对象
	 */
	private void doCropPhoto(Activity activity, File f) {
        try {
        	final Intent intent = IntentUtils.getCropImageIntent(Uri.fromFile(f), outputX,outputY);
        	activity.startActivityForResult(intent, PHOTO_PICKED_RESULT);
        } catch (Exception e) {
            ToastUtil.showInfo(activity, "调用失败");
        }
    }
	
	public File getImageFile(){
		return mCurrentPhotoFile;
	}
	    
	private void doTakePhoto(Activity activity) {
		try {
			if(PHOTO_DIR != null && PHOTO_DIR.exists() == false){
				PHOTO_DIR.mkdirs();
			}
			// The camera output is named from the current time in milliseconds.
			mCurrentPhotoFile = new File(PHOTO_DIR, String.format("IMG_%d.jpg",System.currentTimeMillis()));
			final Intent intent = IntentUtils.getTakePickIntent(mCurrentPhotoFile);
			activity.startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
        	ToastUtil.showInfo(activity, "调用失败");
        }
	}
	
    public File saveBitmap(Bitmap bitmap) {
		if(PHOTO_DIR != null && PHOTO_DIR.exists() == false){
			PHOTO_DIR.mkdirs();
		}
		// PNG bytes are written under a .jpg name. null is returned if writing failed.
		File file = new File(PHOTO_DIR, String.format("IMG_%d.jpg",System.currentTimeMillis()));
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
				file = null;
			}
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
			file = null;
		} finally {
			try {
				if(fout != null) {
				    fout.flush();
				    fout.close();
				}
			} catch (Exception e) {
				LogUtils.showErrorMessage(e);
			}
		}
		return file;
    }
	
    /**
     * Returns the DATA column of the first row for the returned URI, or null when the media store
     * gives no cursor, no row or no such column. data must not be null.
     */
    public static String getPhotoPathByLocalUri(Context context,Intent data) {
    	Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedImage,filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = null;
        // columnIndex is -1 when the column is absent, and moveToFirst is false when there are no
        // rows; either case leaves the path null.
        if (columnIndex >= 0 && cursor.moveToFirst()) {
            picturePath = cursor.getString(columnIndex);
        }
        // The cursor is closed whether or not a path was found.
        cursor.close();
        return picturePath;
    }
}
