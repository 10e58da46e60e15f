/*
 * Receives a decoded bitmap from a Fresco data source and sets it on one pager page's PhotoView,
 * or shows a short toast using the owning pager fragment's context if the fetch fails.
 * ImagePagerFragment.ImagePagerAdapter.instantiateItem creates one instance for each page it
 * builds.
 */
package com.zenmezo.beautybox.ui.base;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.github.chrisbanes.photoview.PhotoView;

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
  final ImagePagerFragment.ImagePagerAdapter pagerAdapter;
  final PhotoView photoView;

  ImageLoadSubscriber(ImagePagerFragment.ImagePagerAdapter pagerAdapter, PhotoView photoView) {
    this.pagerAdapter = pagerAdapter;
    this.photoView = photoView;
  }

  /**
   * Runs on the executor given to subscribe, which for the pager is the UI thread, so the view can
   * be updated directly.
   */
  @Override
  protected void onNewResultImpl(Bitmap bitmap) {
    photoView.setImageBitmap(bitmap);
  }

  @Override
  protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    // The pager adapter is kept only so this callback can reach the fragment's context.
    Toast.makeText(pagerAdapter.getFragment().getContext(), "Failed to retrive the image, please try again",
        Toast.LENGTH_SHORT).show();
  }
}
