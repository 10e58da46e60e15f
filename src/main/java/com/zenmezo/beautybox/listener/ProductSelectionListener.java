/*
 * Callback interface that hands a chosen ProductDto to its implementer.
 */
package com.zenmezo.beautybox.listener;

import model.transport.dto.ProductDto;

public interface ProductSelectionListener {
    void onProductSelected(ProductDto product);
}
