/*
 * Fresco controller listener for the avatar image on StartLiveActivity; it clears the activity's
 * avatarLoading flag on every final outcome and sets wantsLive from whether an image arrived.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class AvatarLoadListener extends BaseControllerListener {
    final StartLiveActivity activity;

    AvatarLoadListener(StartLiveActivity startLiveActivity) {
        this.activity = startLiveActivity;
    }

    /**
     * Intermediate images are ignored; only the final image or a failure changes activity state.
     */
    public void showIntermediateAvatar(String str, ImageInfo imageInfo) {
    }

    public void showFinalAvatar(String str, ImageInfo imageInfo, Animatable animatable) {
        // The loading flag is cleared first so it is reset on both the null and non-null paths
        // below.
        this.activity.avatarLoading.set(false);
        // A null ImageInfo means no usable image arrived, which is treated like a failure:
        // wantsLive is set to false.
        if (imageInfo == null) {
            Log.d("StartLiveActivity", "isBigAvatar :" + this.activity.wantsLive);
            this.activity.wantsLive = false;
            return;
        }
        this.activity.coverUploadText.setVisibility(View.VISIBLE);
        this.activity.wantsLive = true;
    }

    @Override
    public void onFailure(String str, Throwable th) {
        this.activity.wantsLive = false;
        this.activity.avatarLoading.set(false);
    }

    @Override
    public void onFinalImageSet(String str, Object obj, Animatable animatable) {
        // Fresco passes the image info as an Object here, and the cast assumes it is always an
        // ImageInfo or null.
        showFinalAvatar(str, (ImageInfo) obj, animatable);
    }

    @Override
    public void onIntermediateImageSet(String str, Object obj) {
        showIntermediateAvatar(str, (ImageInfo) obj);
    }
}
