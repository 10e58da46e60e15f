/*
 * Shows the current user's pending follower requests, with a spinner until the first result and a
 * message when there are none. The constructor builds its own Retrofit service, whose client adds
 * identity headers to every call. onActivityCreated fetches only while the view model has no
 * value, and an observer then refills the adapter and switches visibility. The host activity must
 * implement the listener interface, which onAttach enforces, and it removes answered requests
 * through getViewModel.
 */
package com.zenmezo.beautybox.activity.requests.follower.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;
import com.zenmezo.beautybox.util.ServerConfig;

import java.util.Date;
import java.util.Objects;

import model.transport.dto.UserFollowRequestDto;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import app.gson.converter.GsonConverterFactory;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFollowerRequestInteractionListener}
 * interface.
 */
public class FollowerRequestListFragment extends Fragment {

	FollowerRequestViewModel viewModel;
	private OnFollowerRequestInteractionListener listener;
	private FollowerRequestAdapter adapter;
	IBackendService backendService;

	public FollowerRequestListFragment() {
		// Building the service in the constructor makes it ready before any lifecycle callback; it
		// requires a signed-in Firebase user, since getUid is called on the current user.
		initBackendService();
	}

	public static FollowerRequestListFragment newInstance() {
		FollowerRequestListFragment fragment = new FollowerRequestListFragment();
		return fragment;
	}

	private void initBackendService() {
		FirebaseApp.initializeApp(getActivity());
		// The user id and type are read once here. The headers keep them for this fragment's
		// lifetime, even if BaseActivity's static fields change later; the token is read for each
		// request.
		final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		final String userid = user.getUid();
		final String userType = BaseActivity.userType;

		GsonBuilder gsonBuilder = new GsonBuilder();
		// Dates arrive as numbers read as epoch milliseconds, e.g. 1000 becomes one second after
		// the epoch.
		gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong()));
		Gson gson = gsonBuilder.create();

		OkHttpClient.Builder client = new OkHttpClient.Builder();

		// Every request carries the user's identity headers
		client.addInterceptor(chain -> {
			Request newRequest = chain.request().newBuilder()
					.header("Accept", "application/json;versions=1")
					.header("Userid", userid)
					.header("UserType", userType)
					.header("firebaseToken", BaseActivity.idToken(user))
					.build();
			return chain.proceed(newRequest);
		});

		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl(ServerConfig.getBaseUrl()).addConverterFactory(GsonConverterFactory.create(gson));
		builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
		builder.client(client.build());

		backendService = builder.build().create(IBackendService.class);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener drops this fragment's reference to the activity; the adapter keeps
		// its own reference taken in onCreateView.
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_followerrequest_list, container, false);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.followerRequestList);
		Context context = recyclerView.getContext();

		// onAttach runs before onCreateView, so the listener handed to the adapter is already set.
		adapter = new FollowerRequestAdapter(new UserFollowRequestDto.List(), listener);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		ProgressBar progressBar = view.findViewById(R.id.spin_kit);
		progressBar.setIndeterminateDrawable(new ThreeBounce());

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFollowerRequestInteractionListener) {
			listener = (OnFollowerRequestInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view model is scoped to this fragment, so it outlives configuration changes and
		// keeps the loaded list.
		viewModel = ViewModelProviders.of(this).get(FollowerRequestViewModel.class);
		// A null value means no reply has been posted yet, so the request is sent; after a
		// rotation the stored list is reused without a new call.
		if (viewModel.getRequests().getValue() == null) {
			backendService.getAllFollowerRequests().enqueue(new FollowerListCallback(this));
		}
		// Each new value rebuilds the adapter contents; a null or empty list shows the message and
		// hides the list, otherwise the reverse, and the spinner is removed either way.
		viewModel.getRequests().observe(this, requests -> {
			adapter.clear(false);
			adapter.addRequests(requests);
			if (requests != null && !requests.isEmpty()) {
				Objects.requireNonNull(getView()).findViewById(R.id.txtViewNoFollowerMsg).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.followerRequestList).setVisibility(View.VISIBLE);
			} else {
				Objects.requireNonNull(getView()).findViewById(R.id.txtViewNoFollowerMsg).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.followerRequestList).setVisibility(View.INVISIBLE);
			}
			getView().findViewById(R.id.spin_kit).setVisibility(View.GONE);
		});
	}

	public FollowerRequestViewModel getViewModel() {
		return viewModel;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to receive the interactions with the follower requests.
	 */
	public interface OnFollowerRequestInteractionListener {
		/**
		 * Receives the tapped row's request; accept and decline come from that row's two buttons.
		 */
		void onRequestClicked(UserFollowRequestDto request);

		void onAcceptRequest(UserFollowRequestDto request);

		void onDeclineRequest(UserFollowRequestDto request);
	}
}
