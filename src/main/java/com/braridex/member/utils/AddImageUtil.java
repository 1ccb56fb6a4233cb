/*
 * Shows a full-screen bottom popup that offers album, camera or cancel for choosing a picture, and
 * hands the choice to CommonMethod's pickers with a fixed request code. One variant passes an
 * Activity to the pickers, the other a support Fragment. Each call inflates a fresh popup, and
 * every button dismisses it first. A separate check reports whether external storage is mounted
 * and writable.
 */
package com.braridex.member.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;

public class AddImageUtil {

	/**
	 * Request code for the album picker; whoever receives the result tells the two sources apart
	 * by this value and TAKE_FROM_CAMERA.
	 */
	public static final int TAKE_FROM_PHOTO = 1;

	public static final int TAKE_FROM_CAMERA = 2;

	/**
	 * Built once when the class loads, from the value of HRTApplication.cache_root_path at that
	 * moment.
	 */
	public static final String DEFAULT_IMAGE_PATH = HRTApplication.cache_root_path
			+ "/temp_head.jpg";

	/**
	 * A null or empty str leaves the title defined in the layout unchanged; otherwise str replaces
	 * it.
	 */
	public static void showImageuploadPopwindow(Activity activity, String str) {
		View popupWindowView = LayoutInflater.from(activity).inflate(
				R.layout.common_pop_window_upload_photo, null);

		final PopupWindow mPopupWindow = new PopupWindow(popupWindowView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView tvTitle = (TextView) popupWindowView
				.findViewById(R.id.pop_title);
		Button btnPhoto = (Button) popupWindowView
				.findViewById(R.id.pop_ablum_take_pic);
		Button btnCamear = (Button) popupWindowView
				.findViewById(R.id.pop_camera_take_pic);
		Button btnCancel = (Button) popupWindowView
				.findViewById(R.id.pop_cancel_take_pic);
		if (str != null && str.length() > 0) {
			tvTitle.setText(str);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only closes the popup; no picker is started.
				mPopupWindow.dismiss();
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is dismissed before the picker opens, so it is already gone when the
				// user returns.
				mPopupWindow.dismiss();
				CommonMethod.pickImageFromPhoto(activity, TAKE_FROM_PHOTO);
			}
		});
		btnCamear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				CommonMethod.pickImageFromCamera(activity, TAKE_FROM_CAMERA);
			}
		});
		// ColorDrawable(0) is fully transparent; setting a background drawable is what lets the
		// outside-touchable popup close on an outside touch on older Android versions.
		ColorDrawable cd = new ColorDrawable(0);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setAnimationStyle(R.style.popupWindowAnim);
		mPopupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.showAsDropDown(popupWindowView);
	}

	/**
	 * Same popup as above, but the pickers are given the fragment rather than the activity.
	 */
	public static void showImageuploadPopwindowForFragment(Activity activity,
			final Fragment fragment, String str) {
		View popupWindowView = LayoutInflater.from(activity).inflate(
				R.layout.common_pop_window_upload_photo, null);

		final PopupWindow mPopupWindow = new PopupWindow(popupWindowView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView tvTitle = (TextView) popupWindowView
				.findViewById(R.id.pop_title);
		Button btnPhoto = (Button) popupWindowView
				.findViewById(R.id.pop_ablum_take_pic);
		Button btnCamear = (Button) popupWindowView
				.findViewById(R.id.pop_camera_take_pic);
		Button btnCancel = (Button) popupWindowView
				.findViewById(R.id.pop_cancel_take_pic);
		if (str != null && str.length() > 0) {
			tvTitle.setText(str);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				CommonMethod
						.pickImageFromPhotoForFragment(fragment, TAKE_FROM_PHOTO);
			}
		});
		btnCamear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				CommonMethod
						.pickImageFromCameraForFragment(fragment, TAKE_FROM_CAMERA);
			}
		});
		ColorDrawable cd = new ColorDrawable(0);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setAnimationStyle(R.style.popupWindowAnim);
		mPopupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.showAsDropDown(popupWindowView);
	}

	/**
	 * True only when the storage state is MEDIA_MOUNTED and its root directory can be written, so
	 * a read-only mount returns false.
	 */
	public static boolean getSDCardStatus() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite();
	}
}
