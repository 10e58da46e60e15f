package com.zenmezo.beautybox.ui.base;

import a.u.a.f_2;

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

/**
 * Dialog pager over the URLs in "param_img_list". It opens at the index stored under the same
 * position key ImageItemFragment reads.
 */
public class ImagePagerFragment extends DialogFragment {
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private int startPosition = 0;

    public static ImagePagerFragment newInstance(ArrayList<String> imgUrls, int pos) {
       ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("param_img_list", imgUrls);
        args.putInt("com.zenmezo.bb.IMAGE_POSITION", pos);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Without arguments the list stays empty and the pager starts at 0.
        if (null != m()) {
            imageUrls = m().getStringArrayList("param_img_list");
            startPosition = m().getInt("com.zenmezo.bb.IMAGE_POSITION");
        }
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
    f_2 pager = (f_2) rootView.findViewById(R.id.pager);
    pager.setAdapter(new ImagePagerAdapter(h()));
    pager.setCurrentItem(startPosition);
    // A transparent window background leaves only the pages visible.
    pa().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return rootView;
  }

  class ImagePagerAdapter extends a.u.a.a_2 {
      private LayoutInflater inflater;

        ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        ImagePagerFragment getFragment() {
            return ImagePagerFragment.this;
        }

        @Override
        public int a() {
            // imageUrls must not be null, so newInstance needs a non-null list.
            return imageUrls.size();
        }

        @Override
        public Object a(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            // Each page starts its own fetch. The result reaches ImageLoadSubscriber on the
            // executor passed to a(...).
            com.facebook.i.l.c_2 builder = com.facebook.i.l.c_2.a(Uri.parse(imageUrls.get(position)));
            builder.a(com.facebook.i.l.b_2.b_3.FULL_FETCH);
            builder.b(true);
            com.facebook.i.l.b_2 request = builder.a();

           com.facebook.g.a.a.c_2 peline = com.facebook.g.a.a.c_2.a();
            com.facebook.d.e_2<com.facebook.common.h.b_2<com.facebook.i.i.b_2>> dataSource = peline.a(request, ImagePagerFragment.this.h());
          ImageLoadSubscriber dataSubscriber = new ImageLoadSubscriber(this, imageView);

          dataSource.a(dataSubscriber, com.facebook.common.b.f_2.b());

            // Index 0 inserts the page first in the container's child order.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean a(View view, Object object) {
            // Each page's key is its inflated layout itself, so a view belongs to a key only when
            // the two are the same object.
            return view.equals(object);
        }

        @Override
        public Parcelable c() {
            // No adapter state is saved, and restoring ignores whatever it is given.
            return null;
        }

      @Override
        public void a(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
