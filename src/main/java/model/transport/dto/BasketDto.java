/*
 * Serializable basket of products with an id and a name. Equals and hashCode use only the id, so a
 * basket stays findable in hash sets and maps while its name or contents change.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named collection of products kept by one user. Equality is by id only, so a copy that came
 * back through an intent still matches the basket in a list.
 */
public class BasketDto implements Serializable {

	private static final long serialVersionUID = 1L;

	//Model

	private String id;
	private String name;
	/**
	 * Starts as an empty list, so getContains on a new basket returns a list until setContains is
	 * given null.
	 */
	private ProductDto.List contains = new ProductDto.List();

	//Overrides

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact class, so a subclass instance is never equal to a BasketDto.
		if (BasketDto.class != obj.getClass())
			return false;
		BasketDto other = (BasketDto) obj;
		// Two null ids count as equal.
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// Hashes only the id, to stay consistent with equals.
		return id == null ? 0 : id.hashCode();
	}

	//Getters

	public ProductDto.List getContains() {
		return contains;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	//Setters

	public void setContains(ProductDto.List contains) {
		// Stores the given list itself rather than a copy, so later changes to that list show in
		// the basket.
		this.contains = contains;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	//List

	public static class List extends ArrayList<BasketDto> implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
