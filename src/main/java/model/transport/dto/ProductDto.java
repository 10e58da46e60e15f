/*
 * Holds a product's descriptive and usage data and offers three filters that say whether the
 * product matches a brand, recency or subtype selection. Each filter lets the product through when
 * its list is null or empty. Equality and hashing look only at the id and ignore case. The nested
 * List type is a named, serializable list of products.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProductDto implements Serializable{

	//Constants

	private static final long serialVersionUID = 1L;
	/**
	 * Milliseconds in one day: 60 * 60 * 24 * 1000 = 86,400,000. In passesDateFilter an int is
	 * multiplied by this long, so that product is computed as a long.
	 */
	private static long DAYS_TO_MILISECOND = 60 * 60 * 24 * 1000;

	/**
	 * Null entries in the list are skipped. A null target matches nothing, because
	 * equalsIgnoreCase returns false for null.
	 */
	private static boolean containsIgnoreCase(java.util.List<String> list, String target) {
		for (String string : list) {
			if (string != null) {
				if (string.equalsIgnoreCase(target))
					return true;
			}
		}
		return false;
	}

	//Model

	private int defaultExpiryDate = -1;
	private String brand;
	private String id;
	public String types;
	private java.util.List<String> subTypeNames = new ArrayList<>();
	private String name;
	private String description;
	private String price;
	private String amount;
	private String whereToBuy;
	private boolean isFav;
	private int timesUsed;
	private Date addedOn;
	private long lastTimeUsed;
	private boolean owned;

	private java.util.List<String> images;

	//Overrides

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (ProductDto.class != obj.getClass())
			return false;

		ProductDto other = (ProductDto) obj;

		// Case is ignored, so ids "AB1" and "ab1" make equal products. This object's id must be
		// non-null, while a null id on the other object simply gives false.
		if (!this.id.equalsIgnoreCase(other.id))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Case-insensitive like equals, so equal products hash alike.
		return id == null ? 0 : id.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return this.getName() + " ( " + this.getBrand() + " )";
	}

	//Getters

	public Date getAddedOn() {
		return addedOn;
	}
	public String getAmount() {
		return amount;
	}

	public String getBrand() {
		return brand;
	}

	public int getDefaultExpiryDate() {
		return defaultExpiryDate;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public java.util.List<String> getImages() {
		return images;
	}

	public long getLastTimeUsed() {
		return lastTimeUsed;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public java.util.List<String> getSubTypeNames() {
		return subTypeNames;
	}

	public int getTimesUsed() {
		return timesUsed;
	}

	public String getTypes() {
		return types;
	}

	public String getWhereToBuy() {
		return whereToBuy;
	}

	public boolean isFav() {
		return isFav;
	}
	public boolean isOwned() {
		return owned;
	}
	public boolean passesBrandFilter(java.util.List<String> filter) {
		if (filter == null || filter.isEmpty())
			return true;
		String brand = this.getBrand();

		// A product with no brand fails a non-empty filter, since a null brand matches no entry.
		return containsIgnoreCase(filter, brand);

	}

	// The first two characters of the first filter entry hold the number of days.
	public boolean passesDateFilter(java.util.List<String> filter) {
		if (filter == null || filter.isEmpty())
			return true;
		// Example: an entry starting "7 " gives "7 ", which trims to 7 days, so only products
		// added within the last 7 * 86,400,000 ms pass. An entry shorter than two characters makes
		// substring throw StringIndexOutOfBoundsException, which is not caught here.
		String period = filter.get(0).substring(0, 2);
		try {
			int numberOfDays = Integer.parseInt(period.trim());
			long difference = System.currentTimeMillis() - numberOfDays * DAYS_TO_MILISECOND;
			// A product with no addedOn date fails whenever the period parses.
			if (addedOn != null && addedOn.getTime() > difference)
				return true;
		} catch (NumberFormatException e) {
			// A period that is not a number turns the filter off, so the product passes.
			return true;
		}
		return false;
	}

	public boolean passesTypeFilter(java.util.List<String> filter) {
		if (filter == null || filter.isEmpty())
			return true;
		for (String check : filter) {
			// Matching is exact and case-sensitive, unlike the brand filter. One shared subtype
			// name is enough to pass.
			if (this.getSubTypeNames().contains(check))
				return true;
		}
		return false;
	}

	//Setters

	public void setAddedOn(Date addedOn) {
		this.addedOn = addedOn;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDefaultExpiryDate(int defaultExpiryDate) {
		this.defaultExpiryDate = defaultExpiryDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(java.util.List<String> images) {
		this.images = images;
	}

	public void setLastTimeUsed(long lastTimeUsed) {
		this.lastTimeUsed = lastTimeUsed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubTypeNames(java.util.List<String> subTypeNames) {
		this.subTypeNames = subTypeNames;
	}

	public void setTimesUsed(int timesUsed) {
		this.timesUsed = timesUsed;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public void setWhereToBuy(String whereToBuy) {
		this.whereToBuy = whereToBuy;
	}


	//List

	public static class List extends ArrayList<ProductDto> implements Serializable {
		private static final long serialVersionUID = 1L;

		public List() {
			super();
		}

		/**
		 * Copies the given list's elements into a new list, but the products themselves are shared
		 * rather than cloned.
		 */
		public List(List copyFrom) {
			super(copyFrom);
		}
	}

}
