/*
 * Adapter behind the product search dropdown, keeping server suggestions in its own items list
 * instead of the ArrayAdapter storage. setProducts replaces that list, and getCount, getItem and
 * getProduct read from it. getFilter returns a ProductFilter that passes the list through
 * unchanged. Each row shows a product's name, brand and first image, and recycled rows are reused
 * through a ViewHolder tag.
 */
package com.zenmezo.beautybox.function.baskets.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.zenmezo.beautybox.R;

import java.util.ArrayList;
import java.util.List;

import model.transport.dto.ProductDto;

public class ProductSuggestionAdapter extends ArrayAdapter<ProductDto> implements Filterable {
    private GenericDraweeHierarchyBuilder imageBuilder;
    /**
     * Package-visible so ProductFilter can read it; the base ArrayAdapter's own list stays empty.
     */
    List<ProductDto> items = new ArrayList<>();

    ProductSuggestionAdapter(Context context, int resource){
        super(context, resource);
        imageBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
    }

    public ProductDto getProduct(int position){
        return items.get(position);
    }

    /**
     * Observers are not notified here, so callers must call notifyDataSetChanged afterwards, as
     * searchProducts does. Positions handed out before the call may then point at different
     * products.
     */
    public void setProducts(List<ProductDto> products) {
        items.clear();
        items.addAll(products);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a new ProductFilter on each call, holding only a reference to this adapter.
        return new ProductFilter(this);
    }

    @Override
    public ProductDto getItem(int position) {
        return items.get(position);
    }


    private static class ViewHolder
    {
        TextView nameView;
        TextView brandView;
        SimpleDraweeView photo;
    }
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // The shared builder is reconfigured and built for each newly inflated row, so each
            // photo view gets its own hierarchy.
            imageBuilder.setProgressBarImage(new ProgressBarDrawable(), ScalingUtils.ScaleType.CENTER_INSIDE);
            imageBuilder.setFadeDuration(300);

            imageBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            GenericDraweeHierarchy hierarchy = imageBuilder.build();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            convertView = inflater.inflate(R.layout.product_auto_complete_lne, parent, false);
            holder.nameView = (TextView)convertView.findViewById(R.id.textViewName);
            holder.brandView = (TextView)convertView.findViewById(R.id.textViewProduct);
            holder.photo = (SimpleDraweeView)convertView.findViewById(R.id.imageViewPhoto);
            holder.photo.setHierarchy(hierarchy);


            convertView.setTag(holder);
        }
        else {
            // A recycled row carries the ViewHolder set in its tag when it was first inflated.
            holder = (ViewHolder)convertView.getTag();
        }

        ProductDto product = getItem(position);

        holder.nameView.setText(product.getName());
        holder.brandView.setText(product.getBrand());

        // Loads the first image entry, so each suggested product needs at least one image.
        holder.photo.setImageURI(product.getImages().get(0));

        return convertView;
    }

}
