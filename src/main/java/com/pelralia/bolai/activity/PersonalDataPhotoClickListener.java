/*
 * Handles the three buttons of the photo dialog by view id: take a picture with the camera, pick
 * one from the gallery, or cancel. The camera and gallery paths start activities for result with
 * the activity's request codes, so their results return to that activity.
 */
package com.pelralia.bolai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

class PersonalDataPhotoClickListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataPhotoClickListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.taking_pictures_btn:
            activity.photoFile = new AppStorage().createImageFile();
            // If no image file could be created, the camera is not started and the dialog stays
            // open.
            if (activity.photoFile != null) {
                Intent takingIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera to write the full-size image into photoFile
                // instead of returning a small thumbnail.
                takingIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(activity.photoFile));
                activity.startActivityForResult(takingIntent, PersonalDataActivity.TAKE_BIG_PICTURE);
                activity.dialog.dismiss();
            }
            break;
        case R.id.from_the_album_to_choose_btn:
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(albumIntent, PersonalDataActivity.ACTIVITY_REQUEST_CODE_ALBUM);
            activity.dialog.dismiss();
            break;
        case R.id.cancel_btn:
            activity.dialog.dismiss();
            break;
        default:
            break;
        }
    }

}
