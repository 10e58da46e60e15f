/*
 * Describes a product subtype: its id, title, request type, the products it contains and its set
 * of sub-subtypes. Equality and hashing use only the title and type, so when a sub-subtype hashes
 * its parent, the parent's hash never loops back through the parent's own set.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import model.types.PRODUCT_REQUEST_TYPES;

public class ProductSubTypeDto implements Serializable {

	private String id;

	private ProductDto.List contains;

	private Set<ProductSubSubTypeDto> subSubTypes = new HashSet<>();

	private String title;

	private PRODUCT_REQUEST_TYPES type;

	public ProductSubTypeDto() {
	}

	/**
	 * The copy gets its own product list, but the products in it are shared. The sub-subtype set
	 * is the same object as the source's, so a change to that set shows in both. If the source's
	 * contains is null, copying the list throws.
	 */
	public ProductSubTypeDto(ProductSubTypeDto copyFrom) {
		super();
		this.id = copyFrom.id;
		this.title = copyFrom.title;
		this.type = copyFrom.type;
		this.contains = new ProductDto.List(copyFrom.contains);
		this.subSubTypes = copyFrom.subSubTypes;
	}

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
			return true;
        if (obj == null)
			return false;
        if (ProductSubTypeDto.class != obj.getClass())
			return false;
        ProductSubTypeDto other = (ProductSubTypeDto) obj;
        if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
        if (type != other.type)
			return false;
        return true;
    }

	//getters

	public ProductDto.List getContains() {
		return contains;
	}

	public String getId() {
		return id;
	}

	public Set<ProductSubSubTypeDto> getSubSubTypes() {
		return subSubTypes;
	}

	public String getTitle() {
		return title;
	}

	public PRODUCT_REQUEST_TYPES getType() {
		return type;
	}


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

	public void setContains(ProductDto.List contains) {
		this.contains = contains;
	}


	//setters

	public void setId(String id) {
		this.id = id;
	}

	public void setSubSubTypes(Set<ProductSubSubTypeDto> subSubTypes) {
	this.subSubTypes = subSubTypes;
}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(PRODUCT_REQUEST_TYPES type) {
		this.type = type;
	}
}
