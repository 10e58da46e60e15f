/*
 * Pages through a list of image URLs in a dialog, starting at a chosen index. newInstance stores
 * the list and the index in the arguments, and onCreate reads them back. onCreateView attaches the
 * inner adapter to a ViewPager and clears the window background. For each position the adapter
 * inflates a PhotoView page and starts a Fresco fetch, which an ImageLoadSubscriber finishes on
 * the UI thread.
 */
package com.zenmezo.beautybox.ui.base;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenmezo.beautybox.R;

import java.util.ArrayList;

public class ImagePagerFragment extends DialogFragment {
    /**
     * Empty until onCreate runs; with no arguments it stays empty and the pager has no pages.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private int startPosition = 0;

    public static ImagePagerFragment newInstance(ArrayList<String> imgUrls, int pos) {
       ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("param_img_list", imgUrls);
        // The position is stored under the same key that ImageItemFragment reads for its own
        // position.
        args.putInt("com.zenmezo.bb.IMAGE_POSITION", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            imageUrls = getArguments().getStringArrayList("param_img_list");
            startPosition = getArguments().getInt("com.zenmezo.bb.IMAGE_POSITION");
        }
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
    ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
    pager.setAdapter(new ImagePagerAdapter(getActivity()));
    // The adapter is set first so the index can be checked against its count; for example,
    // position 2 with five URLs opens on the third image.
    pager.setCurrentItem(startPosition);
    // A transparent background means only the pager layout is drawn over the activity.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return rootView;
  }

  /**
   * A non-static inner class, so it reads the enclosing fragment's imageUrls and startPosition
   * data directly.
   */
  class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
      private LayoutInflater inflater;

        ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        ImagePagerFragment getFragment() {
            return ImagePagerFragment.this;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            // Each page starts its own fetch. The result reaches ImageLoadSubscriber on the
            // executor passed to subscribe.
            com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrls.get(position)));
            builder.setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH);
            builder.setProgressiveRenderingEnabled(true);
            com.facebook.imagepipeline.request.ImageRequest request = builder.build();

           com.facebook.imagepipeline.core.ImagePipeline pipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
            // The activity is passed as the caller context object of the request.
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, ImagePagerFragment.this.getActivity());
          ImageLoadSubscriber dataSubscriber = new ImageLoadSubscriber(this, imageView);

          dataSource.subscribe(dataSubscriber, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());

            // The view returned here is also the page's key object, which isViewFromObject relies
            // on.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when they are the same view, because instantiateItem
            // returns the page view itself.
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives; pages are
            // rebuilt from the fragment's arguments.
            return null;
        }

      @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
