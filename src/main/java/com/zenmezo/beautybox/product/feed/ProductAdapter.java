package com.zenmezo.beautybox.product.feed;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.products.ProductRequest;
import com.zenmezo.beautybox.ui.base.ReminderDialogFragment;
import com.zenmezo.beautybox.filters.FilterDialogFragment;
import com.zenmezo.beautybox.widget.popup.QuickAction;
import com.zenmezo.beautybox.widget.popup.QuickActionFactory;
import com.zenmezo.beautybox.util.CommonUtils;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.transport.dto.ProductDto;
import model.types.BBItemTypesEnum;

/**
 * A base class for loading beauty box products in the following grid of images,
 * titles, brands and additions
 */
public abstract class ProductAdapter extends RequestFeed<ProductRequest> implements retrofit2.Callback<ProductDto.List> {

	/**
	 * Keeps two lists: allProducts holds everything loaded, filteredProducts holds what is shown;
	 * getCount and getItem read only the filtered list.
	 */
	protected boolean initialLoad;
	private LayoutInflater inflater;
	private QuickAction<ProductDto> actionMenu;
	private ProductActionListener listener;
	private List<ProductDto> allProducts;
	private List<ProductDto> filteredProducts;
	private com.facebook.drawee.generic.GenericDraweeHierarchyBuilder hierarchyBuilder;

	public ProductAdapter(BaseActivity activity, ProductRequest query) {
		super(activity);
		request = query;
		// Both lists start empty and every append or add goes to both, so filters can always be
		// rebuilt from allProducts.
		filteredProducts = new ProductDto.List();
		allProducts = new ProductDto.List();

		this.activity = activity;
		hierarchyBuilder = com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
				.newInstance(activity.getResources());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionMenu = QuickActionFactory.createProductActions(activity);
		// Positions follow the menu built by QuickActionFactory; any position outside 0 to 4 does
		// nothing, and position 3 only shows a toast.
		actionMenu.setItemListener(pos -> {
			ProductDto dto = actionMenu.getData();
			switch (pos) {
				case 0: // own
					promptExpiry(dto, activity);
					break;
				case 1: // wish
					addToWishList(dto, activity);
					break;
				case 2: // empties
					addToEmpties(dto, activity);
					break;
				case 3: // share
					Toast.makeText(activity, "Add item to SHARED: " + actionMenu.getData().getName(), Toast.LENGTH_SHORT).show();
					break;
				case 4: // overview
					activity.openProductDetails(dto);
					break;
			}
		});
	}

	@Override
	public int getFlags() {
		return FilterDialogFragment.FLAG_BRAND;
	}

	/**
	 * Keeps only the products that pass the type, brand and date filters
	 *
	 * @param filterVenn the filter values keyed by "type", "brand" and "date"
	 */
	@Override
	public void applyFilters(androidx.collection.ArrayMap<String, List<String>> filterVenn) {
		// The visible list is rebuilt from allProducts each time, so earlier filters never
		// accumulate.
		filteredProducts.clear();

		for (ProductDto item : allProducts) {
			// A missing key yields null, which is passed unchanged to the product's filter checks.
			List<String> typeFilters = filterVenn.get("type");
			List<String> brandFilters = filterVenn.get("brand");
			List<String> dateFilters = filterVenn.get("date");
			// an item is kept only if it passes every filter
			if (item.passesTypeFilter(typeFilters) && item.passesBrandFilter(brandFilters) && item.passesDateFilter(dateFilters)) {
				filteredProducts.add(item);
			}
		}

		notifyDataSetChanged();
		// Reports the visible count, not the total, keyed by the request type name.
		activity.updateTitleCount(BBItemTypesEnum.PRODUCT, request.type.toString(), filteredProducts.size());
	}

	@Override
	public void saveState(androidx.fragment.app.Fragment fragment) {
		// Brands are saved only when the fragment has arguments.
		if (fragment.getArguments() != null) {
			fragment.getArguments().putStringArrayList("brand", getBrands());
		}
	}

	/**
	 * Sets the listener which is notified on some product action which occur in the
	 * context of this adapter
	 *
	 * @param listener the listener to be notified
	 */
	public void setProductActionListener(ProductActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(retrofit2.Call<ProductDto.List> call, retrofit2.Response<ProductDto.List> response) {
		// Clearing happens before the success check, so even an unsuccessful response empties the
		// lists after a reload.
		if (reloadPending.getAndSet(false)) {
			filteredProducts.clear();
			allProducts.clear();
			getPagingHelper().reset();
		}
		if (response.isSuccessful()) {
			appendProducts(response.body());
		} else {
			Toast.makeText(activity, "Failed to execute the request, please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A network failure shows the same toast as an unsuccessful response and leaves reloadPending
	 * set, so the next response still replaces the lists.
	 */
	@Override
	public void onFailure(retrofit2.Call<ProductDto.List> call, Throwable t) {
		Toast.makeText(activity, "Failed to execute the request, please try again", Toast.LENGTH_SHORT).show();
	}

	public void appendProducts(List<ProductDto> products) {
		// A null page adds nothing but still notifies the view and the listener.
		if (products != null) {
			filteredProducts.addAll(products);
			allProducts.addAll(products);
		}
		notifyDataSetChanged();

		if (listener != null) {
			// The listener receives allProducts, including items hidden by filters.
			listener.onProductsChanged(allProducts);
		}
	}

	/**
	 * Adds to both lists without checking active filters, so the product is shown even if a filter
	 * would hide it.
	 */
	public void addProduct(ProductDto data) {
		filteredProducts.add(data);
		allProducts.add(data);
		notifyDataSetChanged();
	}

	/**
	 * Sends a request to own the product with the given expiry value
	 */
	public void ownProduct(ProductDto product, int days) {
		// The expiry is sent as a string; -1 is sent when the product has no default expiry.
		activity.getBackendService().own(product.getId(), String.valueOf(days))
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.OWN, product));
	}

	/**
	 * Updates the list after an action on the product succeeded
	 */
	public void onActionResult(ProductDto product, ProductActionListener.ProductAction action) {
		// indexOf relies on ProductDto equality; a product that is not currently visible changes
		// nothing.
		int productIndex = filteredProducts.indexOf(product);
		BaseActivity.ActionFilter options = getOptions();
		if (productIndex >= 0) {
			// With no filter mode the item is taken out and put back at the same index unless
			// restoreOnFailure is true, so DISOWN, UNWISH, REMOVE_EMPTY and REMOVE_FAV drop it
			// from view. allProducts keeps it, so reapplying filters brings it back.
			if (options.ownership == BaseActivity.ActionFilter.FilterMode.NONE) {
				filteredProducts.remove(productIndex);
				if (!action.restoreOnFailure) {
					filteredProducts.add(productIndex, product); // restore
				}
			} else { // do some special UI updates
				// OWN needs nothing here because the callback already marked the product owned.
				switch (action) {
					case OWN:
						break;
					case DISOWN:
						product.setOwned(false);
						break;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Make an application-level decision whether to send Own or Disown service
	 * based on the current state of the specified product object.
	 */
	public void toggleOwnership(ProductDto product, BaseActivity activity) {
		ownOrDisown(product);
	}

	@Override
	public void refresh(boolean hardReload) {
		// A hard reload empties both lists at once; otherwise page 0 is appended to what is
		// already there.
		if (hardReload) {
			filteredProducts.clear();
			allProducts.clear();
		}
		fetchPage(0);
	}

	/**
	 * Adds the product to the empties
	 */
	private void addToEmpties(ProductDto product, BaseActivity activity) {
		activity.getBackendService().addToEmpties(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.ADD_EMPTY, product));
	}

	/**
	 * Removes the product from the empties
	 */
	public void removeFromEmpties(ProductDto product) {
		activity.getBackendService().removeFromEmpties(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.REMOVE_EMPTY, product));
	}

	@Override
	public void reload() {
		// A plain reload never clears the lists itself.
		refresh(false);
	}

	/**
	 * Adds the product to the favourites
	 */
	private void addToFavourites(ProductDto product, BaseActivity activity) {
		activity.getBackendService().addToFavs(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.ADD_FAV, product));
	}

	/**
	 * Does a network request itself
	 */
	public void removeFromFavourites(ProductDto product) {
		activity.getBackendService().removeFromFavs(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.REMOVE_FAV, product));
	}

	/**
	 * Adds the specified product (which should be received from Service)
	 * <p>to the wish list</p>
	 */
	private void addToWishList(ProductDto product, BaseActivity activity) {
		activity.getBackendService().wish(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.WISH, product));
	}

	/**
	 * Handle disown phase.
	 */
	private void disown(ProductDto product) {
		activity.getBackendService().disown(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.DISOWN, product));
	}

	/**
	 * Removes the spectified product (that should be received from Service)
	 * <p>from wish list</p>
	 */
	public void removeFromWishList(ProductDto product) {
		activity.getBackendService().unWish(product.getId())
				.enqueue(new ActionCallback(ProductActionListener.ProductAction.UNWISH, product));
	}

	/**
	 * Decides whether to send Own or Disown requests based on the state
	 * of the product
	 */
	private void ownOrDisown(ProductDto product) {
		if (!product.isOwned()) {
			promptExpiry(product, activity);
		} else {
			disown(product);
		}
	}

	/**
	 * Asks for an expiry count when the product has a default one,
	 * otherwise owns the product right away.
	 *
	 * @param product the product to be owned
	 */
	public void promptExpiry(ProductDto product, BaseActivity activity) {
		// Zero and negative defaults both skip the dialog and own the product with -1; a positive
		// default is shown in the dialog as the starting count.
		if (product.getDefaultExpiryDate() > 0) {
			ReminderDialogFragment popup = new ReminderDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("product_details", product);
			args.putInt("count", product.getDefaultExpiryDate());
			popup.setArguments(args);
			activity.setViewModel(this);
			popup.show(activity.getSupportFragmentManager(), "Pop");
		} else {
			ownProduct(product, -1);
		}
	}

	/**
	 * Exposes the data structure representing category of actions
	 * in certain UI interaction schemes
	 *
	 * @return the set of actions.
	 */
	protected BaseActivity.ActionFilter getOptions() {
		// Read on every row bind; subclasses may return a fixed filter instead of the activity's.
		return activity.createFilterState();
	}

	/**
	 * Returns the labels of all expiry ranges in order.
	 *
	 * @return the list of expiration day range labels that can be referenced from subclasses
	 */
	protected ArrayList<String> getExpiryLabels() {
		// Labels follow enum declaration order: "1 day", "3 days", "7 days", "10 days", "15 days".
		ArrayList<String> labels = new ArrayList<>();
		for (ExpiryRange range : ExpiryRange.values()) {
			labels.add(range.label);
		}
		return labels;
	}

	public void removeProduct(ProductDto product) {
		filteredProducts.remove(product);
		allProducts.remove(product);
		notifyDataSetChanged();
	}

	/**
	 * Used to retrieve the whole set of brands of generated so far from the data
	 * The retrieved information also includes entries from items that are hidden
	 * due to applied filters.
	 *
	 * @return the alphebatically ordered list of brands, filtered out duplicates
	 */
	public ArrayList<String> getBrands() {
		ArrayList<String> brands = new ArrayList<>();
		// Reads allProducts, so brands hidden by filters are included; null brands are skipped.
		for (int i = 0; i < getTotalCount(); i++) {
			ProductDto product = (ProductDto) getProductAt(i);
			if (product.getBrand() != null)
				if (!CommonUtils.containsIgnoreCase(brands, product.getBrand())) {
					brands.add(product.getBrand());
				}
		}
		// Plain String ordering, which is case-sensitive: "Zeta" sorts before "alpha".
		Collections.sort(brands);
		return brands;
	}

	/**
	 * Returns the entire range of products, including those that are to not
	 * be visible due to filters currently applied
	 */
	private int getTotalCount() {
		return allProducts.size();
	}

	private Object getProductAt(int pos) {
		return allProducts.get(pos);
	}

	@Override
	public int getCount() {
		return filteredProducts.size();
	}

	@Override
	public ProductDto getItem(int position) {
		return filteredProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the filtered list, so ids shift whenever filters change.
		return position;
	}

	private void bindViewState(ViewHolder holder, BaseActivity.ActionFilter actions) {

		if (actions.ownership == BaseActivity.ActionFilter.FilterMode.OWNED) {
			if (holder.product.isOwned()) {
				holder.titleView.setTextColor(
						androidx.core.content.ContextCompat
								.getColor(activity, R.color.black)
				);
				holder.brandView.setTextColor(
						androidx.core.content.ContextCompat
								.getColor(activity, R.color.black)
				);

				holder.gridBar.setBackgroundResource(R.color.main_owned);
			} else {
				holder.titleView.setTextColor(
						androidx.core.content.ContextCompat
								.getColor(activity, R.color.white)
				);
				holder.brandView.setTextColor(
						androidx.core.content.ContextCompat
								.getColor(activity, R.color.white)
				);

				holder.gridBar.setBackgroundResource(R.color.primary);
			}
		}
		holder.favButton.setChecked(holder.product.isFav());

		BaseActivity.ActionFilter.ActionScope scope = actions.action;
		// INVISIBLE hides the buttons but keeps their space, so the row layout does not shift
		// between scopes.
		if (scope == BaseActivity.ActionFilter.ActionScope.NONE) {
			holder.overflowButton.setVisibility(View.INVISIBLE);
			holder.crossButton.setVisibility(View.INVISIBLE);
			holder.favButton.setVisibility(View.INVISIBLE);
		} else if (scope == BaseActivity.ActionFilter.ActionScope.ALL_ACTIONS) {
			holder.overflowButton.setVisibility(View.VISIBLE);
			holder.crossButton.setVisibility(View.INVISIBLE);
			holder.favButton.setVisibility(View.VISIBLE);
		} else if (scope == BaseActivity.ActionFilter.ActionScope.GARBAGE_ONLY) {
			holder.overflowButton.setVisibility(View.INVISIBLE);
			holder.crossButton.setVisibility(View.VISIBLE);
			holder.favButton.setVisibility(View.INVISIBLE);
		}

		BaseActivity.ActionFilter.CountVisibility counter = actions.usage;
		if (counter == BaseActivity.ActionFilter.CountVisibility.NONE) {
			holder.usedCountView.setVisibility(View.INVISIBLE);
		} else if (counter == BaseActivity.ActionFilter.CountVisibility.USED_COUNT) {
			holder.usedCountView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and wired only for new rows; recycled rows reuse the holder stored in
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(getItemLayout(), parent, false);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
			holder.overflowButton = (ImageView) convertView.findViewById(R.id.actionOverflow);
			holder.favButton = (ShineButton) convertView.findViewById(R.id.actionFav);
			holder.crossButton = (ImageView) convertView.findViewById(R.id.crossOverflow);
			holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.brandView = (TextView) convertView.findViewById(R.id.textViewBrand);
			holder.usedCountView = (TextSwitcher) convertView.findViewById(R.id.tvUsedCount);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.gridBar = convertView.findViewById(R.id.layout_grid_bar);
			holder.usedCountView.setFactory(() -> {
				TextView tv = new TextView(activity);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tv.setBackgroundResource(R.drawable.background_rect_white);
				return tv;
			});
			holder.usedCountView.setInAnimation(activity, R.anim.grow_from_bottom);
			holder.usedCountView.setOutAnimation(activity, R.anim.shrink_from_top);

			holder.favButton.init(activity);

			hierarchyBuilder.setProgressBarImage(new com.facebook.drawee.drawable.ProgressBarDrawable(), ScalingUtils.ScaleType.CENTER_INSIDE);
			hierarchyBuilder.setFadeDuration(300);
			hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

			com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy =
					hierarchyBuilder
							.build();
			holder.image.setHierarchy(hierarchy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder's product is refreshed on every bind, and the click handlers read it at click
		// time, so a recycled row acts on its current product.
		holder.product = filteredProducts.get(position);
		holder.titleView.setText(filteredProducts.get(position).getName());
		holder.brandView.setText(filteredProducts.get(position).getBrand());

		holder.usedCountView.setText(Integer.toString(filteredProducts.get(position).getTimesUsed()));
		bindViewState(holder, getOptions());
		// Only the first image is shown; rows without images skip setImageURI.
		if (!filteredProducts.get(position).getImages().isEmpty()) {
			holder.image.setImageURI(filteredProducts.get(position).getImages().get(0));
		}

		holder.overflowButton.setOnClickListener(view -> showMenu(holder.product, view));
		holder.favButton.setOnClickListener(view -> {
			// The choice depends on the flag at click time; the flag itself changes only after the
			// service reports success.
			if (holder.product.isFav()) {
				removeFromFavourites(holder.product);
			} else {
				addToFavourites(holder.product, activity);
			}
		});
		holder.crossButton.setOnClickListener(view -> onDiscard(holder.product));
		return convertView;
	}

	/**
	 * By default discarding toggles ownership; the user lists override this with their own remove
	 * requests.
	 */
	protected void onDiscard(ProductDto product) {
		ownOrDisown(product);
	}

	/**
	 * Shows the action menu for the product, anchored to the given view.
	 */
	private void showMenu(ProductDto product, View view) {
		actionMenu.setData(product);
		actionMenu.show(view);
		actionMenu.setOrientation(3);
	}

	public enum ExpiryRange {

	    /**
	     * days is sent to the recently-added request and label feeds getExpiryLabels.
	     */
	    ONE_DAY(1, "1 day"),
        THREE_DAYS(3, "3 days"),
        A_WEEK(7, "7 days"),
        TEN_DAYS(10, "10 days"),
        FIFTEEN_DAYS(15, "15 days");

        public final int days;
        public final String label;

        ExpiryRange(int count, String label) {
            this.days = count;
            this.label = label;
        }

    }

	protected class ActionCallback implements retrofit2.Callback<Boolean> {

		private ProductActionListener.ProductAction action;
		private ProductDto product;

		ActionCallback(ProductActionListener.ProductAction action, ProductDto product) {
			this.action = action;
			this.product = product;
		}

		@Override
		public void onResponse(retrofit2.Call<Boolean> call, retrofit2.Response<Boolean> response) {
			if (response.isSuccessful()) {
				// A null or false body and a missing listener are all ignored, leaving the product
				// flags and the list unchanged.
				if (response.body() != null && response.body() && listener != null) {
					listener.onAction(action, product);
					// Flags are updated after onAction, so the listener sees the product's
					// previous state.
					if (action == ProductActionListener.ProductAction.OWN) {
						product.setOwned(true);
					} else if (action == ProductActionListener.ProductAction.ADD_FAV) {
						product.setFav(true);
					} else if (action == ProductActionListener.ProductAction.REMOVE_FAV) {
						product.setFav(false);
					}
					onActionResult(product, action);
				}
			} else {
				Toast.makeText(
						activity, "Ooops, Failed to Complete the Request",
						Toast.LENGTH_SHORT
				).show();
			}
		}

		@Override
		public void onFailure(retrofit2.Call<Boolean> call, Throwable t) {
			Toast.makeText(activity, "An error occured while accessing to service. Sorry.", Toast.LENGTH_SHORT).show();
		}
	}

	public interface ProductActionListener {

		void onAction(ProductAction action, ProductDto product);

		void onProductsChanged(List<? extends ProductDto> feed);

		/**
		 * Represents all the operation that user can do with the product in the context of this
		 * adapter which those actions widget in the product view is controlling
		 */
		enum ProductAction {
			OWN("Added to beauty box"),
			DISOWN("Removed from beauty box", true),
			WISH("Added to with list"),
			SHARE(""),
			UNWISH("Removed from wish list", true),
			ADD_EMPTY("Added to the empties"),
			REMOVE_EMPTY("Removed from the empties", true),
			ADD_FAV("Added to favourites"),
			REMOVE_FAV("Removed from favourites", true);

			/**
			 * True for the removal actions; onActionResult uses it to drop the item from view when
			 * no filter mode is active.
			 */
			public boolean restoreOnFailure;

			public String message;

			ProductAction(String message) {
				this(message, false);
			}

			ProductAction(String message, boolean restoreOnFailure) {
				this.message = message;
				this.restoreOnFailure = restoreOnFailure;
			}

		}

	}

	private static class ViewHolder {
		SimpleDraweeView image;
		ImageView overflowButton;
		ImageView crossButton;
		ShineButton favButton;
		TextView titleView;
		TextView brandView;
		TextSwitcher usedCountView;
		ProgressBar progressBar;
		ProductDto product;
		View gridBar;
	}

}
