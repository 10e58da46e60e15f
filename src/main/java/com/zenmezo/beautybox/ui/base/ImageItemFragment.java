/*
 * Shows one image page from its arguments. The "URI" argument is either an image address, which is
 * loaded into a Fresco SimpleDraweeView, or "ADD_ITEM", which hides the image and shows camera and
 * file buttons instead. The hierarchy builder is created lazily and reused. Tapping a real image
 * asks the host ProductDetailsActivity to show images from this page's position, while the add
 * buttons report to the host activity's click listener.
 */
package com.zenmezo.beautybox.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;

public class ImageItemFragment extends Fragment {
  /**
   * Kept across onCreateView calls so it is created only once per fragment instance; its settings
   * are applied again before each build.
   */
  com.facebook.drawee.generic.GenericDraweeHierarchyBuilder hierarchyBuilder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.image_item, container, false);

    // getArguments() must not be null here. When there is no URI, the inflated layout is returned
    // untouched and has no listeners.
    final String imgUrl = getArguments().getString("URI");
    final int position = getArguments().getInt("com.zenmezo.bb.IMAGE_POSITION");
    if (imgUrl == null) {
      return rootView;
    }

    if (hierarchyBuilder == null) {
      final Resources resources = getActivity().getResources();
      hierarchyBuilder = com.facebook.drawee.generic.GenericDraweeHierarchyBuilder.newInstance(resources);
    }
    // While loading, the progress bar is drawn centred inside the view; the loaded image is
    // fit-centred and fades in over 300 ms.
    hierarchyBuilder.setProgressBarImage(new com.facebook.drawee.drawable.ProgressBarDrawable(), ScalingUtils.ScaleType.CENTER_INSIDE);
    hierarchyBuilder.setFadeDuration(300);
    hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();

    SimpleDraweeView imgView = (SimpleDraweeView) rootView.findViewById(R.id.imgView);
    imgView.setHierarchy(hierarchy);

    if ("ADD_ITEM".equals(imgUrl)) {
      // INVISIBLE keeps the image's space in the layout, so the buttons appear over the same area.
      imgView.setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.imageViewCamera).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.imageViewFile).setVisibility(View.VISIBLE);

      // The tags let one shared click handler tell the two buttons apart. The result of getActivity() must
      // implement View.OnClickListener, or the cast throws.
      rootView.findViewById(R.id.imageViewCamera).setTag("Start_Camera");
      rootView.findViewById(R.id.imageViewFile).setTag("Pick_File");

      rootView.findViewById(R.id.imageViewCamera).setOnClickListener((View.OnClickListener) getActivity());
      rootView.findViewById(R.id.imageViewFile).setOnClickListener((View.OnClickListener) getActivity());

    } else {
      imgView.setImageURI(imgUrl);
      rootView.findViewById(R.id.imageViewCamera).setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.imageViewFile).setVisibility(View.INVISIBLE);

      // position comes from the arguments, so showImages gets this image's index. The result of
      // getActivity() must be a ProductDetailsActivity.
      imgView.setOnClickListener(view -> ((ProductDetailsActivity)getActivity()).showImages(position));
    }

    return rootView;
  }
}
