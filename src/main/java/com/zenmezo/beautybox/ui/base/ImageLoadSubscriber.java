package com.zenmezo.beautybox.ui.base;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.facebook.common.h.b_2;
import com.facebook.d.e_2;
import com.facebook.i.f.c_2;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Puts each loaded pager image into its PhotoView, or shows a short toast when loading fails.
 */
class ImageLoadSubscriber extends c_2 {
  final ImagePagerFragment.ImagePagerAdapter pagerAdapter;
  final PhotoView photoView;

  ImageLoadSubscriber(ImagePagerFragment.ImagePagerAdapter pagerAdapter, PhotoView photoView) {
    this.pagerAdapter = pagerAdapter;
    this.photoView = photoView;
  }

  @Override
  protected void a(Bitmap bitmap) {
    photoView.setImageBitmap(bitmap);
  }

  @Override
  protected void e(e_2<b_2<com.facebook.i.i.b_2>> dataSource) {
    Toast.makeText(pagerAdapter.getFragment().o(), "Failed to retrive the image, please try again",
        Toast.LENGTH_SHORT).show();
  }
}
