/*
 * Shows follower requests in a RecyclerView, one row per request with avatar, name and accept and
 * delete buttons, and routes taps to the fragment's interaction listener. The list given to the
 * constructor is held and changed in place by clear and addRequests, which the fragment calls on
 * each LiveData change. Row taps report the request stored in the holder, while both buttons share
 * one listener that tells them apart by view id.
 */
package com.zenmezo.beautybox.activity.requests.follower.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zenmezo.beautybox.R;

import java.util.List;

import model.transport.dto.UserFollowRequestDto;

/**
 * {@link RecyclerView.Adapter} that can display a {@link UserFollowRequestDto} and makes a call to the
 * specified {@link FollowerRequestListFragment.OnFollowerRequestInteractionListener}.
 */
public class FollowerRequestAdapter extends RecyclerView.Adapter<FollowerRequestAdapter.ViewHolder> {

	private final List<UserFollowRequestDto> requests;
	private final FollowerRequestListFragment.OnFollowerRequestInteractionListener listener;

	FollowerRequestAdapter(List<UserFollowRequestDto> items, FollowerRequestListFragment.OnFollowerRequestInteractionListener listener) {
		requests = items;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.fragment_followerrequest, parent, false);

		// Each new row gets its own drawee hierarchy: a progress bar while loading, a 300 ms fade,
		// a placeholder avatar until the image arrives and fit-center scaling for the loaded
		// picture.
		GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(parent.getContext().getResources());
		builder.setProgressBarImage(new ProgressBarDrawable(), ScalingUtils.ScaleType.CENTER_INSIDE);
		builder.setFadeDuration(300);
		builder.setPlaceholderImage(R.drawable.user_female);
		builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		GenericDraweeHierarchy hierarchy = builder.build();
		((SimpleDraweeView) view.findViewById(R.id.followerImage)).setHierarchy(hierarchy);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The request is stored on the holder so the row click reports whatever request the holder
		// shows at tap time, even after the holder is rebound.
		holder.request = requests.get(position);
		holder.nameText.setText(requests.get(position).getSourceName());
		holder.avatarImage.setImageURI(requests.get(position).getSourceImgUrl());

		holder.rootView.setOnClickListener(v -> {
			if (null != listener)
				listener.onRequestClicked(holder.request);
		});

		// A new listener is made on each bind, capturing this row's request; any view id other
		// than buttonOK counts as decline.
		ButtonClickListener clickListener = new ButtonClickListener(holder.request);
		holder.acceptButton.setOnClickListener(clickListener);
		holder.deleteButton.setOnClickListener(clickListener);
	}

	@Override
	public int getItemCount() {
		return requests.size();
	}

	/**
	 * Empties the held list; refresh decides whether notifyDataSetChanged is called, and with
	 * false nothing is notified here.
	 */
	void clear(boolean refresh) {
		if (refresh)
			notifyDataSetChanged();
		requests.clear();
	}

	void addRequests(final UserFollowRequestDto.List newRequests) {
		// Null or empty input leaves the list as it is and sends no notification.
		if (newRequests == null || newRequests.isEmpty())
			return;
		requests.addAll(newRequests);
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		final View rootView;
		final SimpleDraweeView avatarImage;
		final TextView nameText;
		final Button acceptButton;
		final Button deleteButton;

		UserFollowRequestDto request;

		ViewHolder(View root) {
			super(root);
			rootView = root;
			avatarImage = root.findViewById(R.id.followerImage);
			nameText = root.findViewById(R.id.followerName);
			acceptButton = root.findViewById(R.id.buttonOK);
			deleteButton = root.findViewById(R.id.buttonDelete);
		}

		@Override
		public String toString() {
			return super.toString() + " '" + nameText.getText() + "'";
		}
	}

	private class ButtonClickListener implements View.OnClickListener {

		final UserFollowRequestDto request;

		ButtonClickListener(UserFollowRequestDto request) {
			this.request = request;
		}

		@Override
		public void onClick(View v) {
			if (null != listener) {
				if (v.getId() == R.id.buttonOK) {
					listener.onAcceptRequest(request);
				} else {
					listener.onDeclineRequest(request);
				}
			}
		}
	}
}
