/*
 * Shows the user's baskets in a three-column grid that can be refreshed by swiping, opens a
 * basket's details on tap and creates baskets through a dialog. The data lives in a
 * fragment-scoped view model: onActivityCreated binds the adapter and an observer, then loads from
 * the backend only when nothing is stored yet. The dialog reports back through onActivityResult
 * with request code 777, and new baskets are appended to the view model's list.
 */
package com.zenmezo.beautybox.basket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.function.baskets.details.BasketDetailsActivity;
import com.zenmezo.beautybox.network.service.BackendCallback;

import model.transport.dto.BasketDto;

public class BasketsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private BasketsViewModel viewModel;
	private BasketGridAdapter adapter;
	private final int columns = 3;
	private BaseActivity activity;
	private GridView gridView;

	private void bindAdapter(final AbsListView lookBookView) {
		lookBookView.setAdapter(adapter);
		lookBookView.setOnItemClickListener((parent, view, position, id) -> openBasketDetails((BasketDto) adapter.getItem(position)));
	}

	private void openBasketDetails(BasketDto basket) {
		Intent i = new Intent(activity, BasketDetailsActivity.class);
		// startActivityForResult is called on the activity, so the result for request code 31 goes
		// to the activity, not to this fragment.
		i.putExtra("basket_dto", basket);
		activity.startActivityForResult(i, 31);

	}

	public BasketsFragment() {
	}

	public static BasketsFragment newInstance() {
		return new BasketsFragment();
	}

	private void hideEmptyView() {
		// The empty view is optional in the layout; a missing one is ignored.
		View emptyView = getView().findViewById(R.id.no_item_found_layout);
		if (null != emptyView) {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	private void showCreateBasketDialog() {
		CreateBasketDialogFragment newBasketFragment = CreateBasketDialogFragment.newInstance();

		// The dialog returns its result to this target with code 777, the value onActivityResult
		// checks.
		newBasketFragment.setTargetFragment(this, 777);
		newBasketFragment.show(activity.getSupportFragmentManager(), "NEW_BASKET_FRAGMENT_TAG");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.baskets_fragment, container, false);

		rootView.findViewById(R.id.fab).setOnClickListener(v -> showCreateBasketDialog());

		gridView = (GridView) rootView.findViewById(R.id.scrollGrid);
		gridView.setNumColumns(columns);

		SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 777) {
			if (resultCode == Activity.RESULT_OK) {
				String basketName = data.getStringExtra("ARG_BASKET_NAME");
				// Adds to the view model's list in place and pushes it to the adapter directly,
				// because changing the list's contents does not notify the observer. A list that
				// could not load yet starts empty.
				activity.ensureSignedIn(() -> activity.getBackendService().newBasket(basketName).enqueue((BackendCallback<BasketDto>) (call, response) -> {
					BasketDto result = response.body();
					if (null != result) {
						if (null == viewModel.getBaskets().getValue()) viewModel.getBaskets().setValue(new BasketDto.List());
						viewModel.getBaskets().getValue().add(result);
						adapter.setBaskets(viewModel.getBaskets().getValue());
						hideEmptyView();
					}
				}));
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity, or the cast throws ClassCastException.
		activity = (BaseActivity) context;
	}

	public void removeBasket(BasketDto dto) {
		// Once the adapter holds the view model's list, removing here also removes from that
		// shared list.
		adapter.removeBasket(dto);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewModel = ViewModelProviders.of(this).get(BasketsViewModel.class);
		// The adapter is created here and bound to the grid that onCreateView made.
		adapter = new BasketGridAdapter(this.getActivity());
		bindAdapter(gridView);
		// The observer handles later values such as load results; the stored value is also applied
		// directly below, and response is non-null because only non-null lists are ever set.
		viewModel.getBaskets().observe(this, response -> {
			adapter.setBaskets(response);
			if(!response.isEmpty())
				hideEmptyView();
		});
		if (null != viewModel.getBaskets().getValue()) {
			adapter.setBaskets(viewModel.getBaskets().getValue());
			if (!viewModel.getBaskets().getValue().isEmpty())
				hideEmptyView();
		} else {
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity != null) {
				// Loading waits for ensureSignedIn; only a successful non-null body is stored,
				// which triggers the observer, and otherwise the value stays null, so the next
				// onActivityCreated fetches again.
				activity.ensureSignedIn(() -> activity.getBackendService().getBaskets().enqueue((BackendCallback<BasketDto.List>) (call, response) -> {
					if (response.isSuccessful() && null != response.body()) {
						viewModel.getBaskets().setValue(response.body());
					}
				}));
			}
		}
	}

	/**
	 * Called when a swipe gesture triggers a refresh.
	 */
	@Override
	public void onRefresh() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			// A refresh always replaces the stored list on success and stops the indicator after
			// any response that reaches this callback.
			activity.ensureSignedIn(() -> activity.getBackendService().getBaskets().enqueue((BackendCallback<BasketDto.List>) (call, response) -> {
				if (response.isSuccessful() && null != response.body()) {
					viewModel.getBaskets().setValue(response.body());
				}
                // The callback can arrive after the view is gone. When getView() returns null the
                // indicator is left alone.
                if (getView() != null) {
                    SwipeRefreshLayout mSwipeRefreshLayout = getView().findViewById(R.id.swiperefresh);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
			}));
		}
	}
}
