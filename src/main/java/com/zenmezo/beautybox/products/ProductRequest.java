package com.zenmezo.beautybox.products;

import model.types.PRODUCT_REQUEST_TYPES;

/**
 * An immutable definition of a request about type {@link model.transport.dto.ProductDto.List}
 */
public class ProductRequest {
	/**
	 * Both fields are final and set only in the constructor; query may be null when the caller
	 * passes none.
	 */
	public final PRODUCT_REQUEST_TYPES type;
	public final String query;

	public ProductRequest(PRODUCT_REQUEST_TYPES type, String query) {
		this.type = type;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public PRODUCT_REQUEST_TYPES getType() {
		return type;
	}
}
