/*
 * Sets up a banner of AdEntity items. After super.init finds the gallery, it initialises the
 * gallery with a listener that checks the dot at the selected position and shows that item's
 * title, skipping either view if it was never set up.
 */
package com.lib.shiguotao.view.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.lib.shiguotao.adapter.ShiGuoTaoBaseAdapter;
import com.lib.shiguotao.entity.AdEntity;
import com.lib.shiguotao.listener.OnGallerySwitchListener;

public class AdGalleryhelper extends AdBaseGalleryHelper<AdEntity> {

    public AdGalleryhelper(FrameLayout galleryLayout, Context context) {
        super(galleryLayout, context);
    }
    @Override
    public void init(final ShiGuoTaoBaseAdapter<AdEntity> adapter, int switchTime) {
        super.init(adapter, switchTime);
        mAdGallery.init(adapter, switchTime, new OnGallerySwitchListener() {
            @Override
            public void onGallerySwitch(int position) {
                if (mRadioGroup != null) {
                    // Needs one dot per adapter item: with 5 items, position 4 reads child 4.
                    mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
                }
                if (mPicTitle != null) {
                    mPicTitle.setText(adapter.getItem(position).getTitle());
                }
            }
        });
    }
}
