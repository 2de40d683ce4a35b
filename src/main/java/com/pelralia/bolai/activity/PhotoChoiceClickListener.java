/*
 * Handles the three buttons of the photo dialog on the registration screen: shooting a new picture
 * into a file, picking one from the image library, or cancelling. The launched activities report
 * back with request code 2 for the camera and 1 for the library, and the camera path leaves the
 * target file in activity.photoFile for the result handling to read.
 */
package com.pelralia.bolai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

class PhotoChoiceClickListener implements View.OnClickListener {

	final RegisterMainActivity activity;
	
	PhotoChoiceClickListener(RegisterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.taking_pictures_btn: {
				// 指定照相存储的位置
				AppStorage appStorage = new AppStorage();
				// The file is created first because the camera writes into it; it stays on the
				// activity for when the result arrives.
				activity.photoFile = appStorage.createImageFile();
				// If no file could be made, nothing is launched and the dialog stays open.
				if (activity.photoFile != null) {
					Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera app save the full picture to this file URI.
					takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
					// Request code 2 comes back with the result and marks it as a camera shot.
					activity.startActivityForResult(takePhotoIntent, 2);
					activity.photoDialog.dismiss();
				}
				break;
			}
			case R.id.from_the_album_to_choose_btn: {
				Intent albumIntent = new Intent(Intent.ACTION_PICK);
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 marks a pick from the images in external storage.
				activity.startActivityForResult(albumIntent, 1);
				activity.photoDialog.dismiss();
				break;
			}
			case R.id.cancel_btn: {
				activity.photoDialog.dismiss();
				break;
			}
		}
	}

}
