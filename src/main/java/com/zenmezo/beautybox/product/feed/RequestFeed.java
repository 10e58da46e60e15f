package com.zenmezo.beautybox.product.feed;

import com.zenmezo.beautybox.activity.base.BaseActivity;

/**
 * Abstracts the interaction with request based items loaded from backend
 */
public abstract class RequestFeed<T> extends BaseProductAdapter {
    /**
     * Subclasses assign this; it stays null until they do.
     */
    protected T request;
    public RequestFeed(BaseActivity activity) {
        super(activity);
    }
}
