// Stand-in for PhotoView (the library isn't served here): an ImageView for full-screen pictures, with the constructors a
// layout needs; it shows the whole picture centred.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

	public PhotoView(Context context) { this(context, null); }

	public PhotoView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// There is no pinch, double-tap or pan zoom here, unlike PhotoView, so the picture always
		// stays fitted.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
