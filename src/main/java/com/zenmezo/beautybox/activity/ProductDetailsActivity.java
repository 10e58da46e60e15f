package com.zenmezo.beautybox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.listener.ProductSelectionListener;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.product.grid.ProductImagePagerAdapter;
import com.zenmezo.beautybox.ui.base.ImagePagerFragment;

import java.util.ArrayList;

import model.transport.dto.ProductDto;

/**
 * Shows the product passed under "product_details", or fetches the one under "product_id" while
 * the progress bar spins. Its images page in a pager, and tapping one opens them full screen. An
 * owned product can be disowned through the menu's delete item.
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener, ProductSelectionListener {

    /**
     * Null until a product is passed in or loaded; ProductLoadCallback sets it from the response.
     */
    ProductDto product;

    /**
     * Opens the full-screen pager over the product's images at the tapped one.
     */
    public void showImages(int position) {
        ImagePagerFragment.newInstance(getImageUrls(), position).show(getSupportFragmentManager(), "image_pager_fragment");
    }

    /**
     * A null product (an error status from the backend) leaves the screen empty.
     */
    void showProduct(ProductDto product) {
        if (product == null) {
            Toast.makeText(this, "Failed to retrieve the item, sorry..", Toast.LENGTH_SHORT).show();
            return;
        }
        setTitle(product.getName());
        showText(R.id.textViewProductName, "", product.getName());
        showText(R.id.textViewProductBrand, "", product.getBrand());
        showText(R.id.textViewProductDescription, "", product.getDescription());
        showText(R.id.textViewProductPrice, "Price: ", product.getPrice());
        showText(R.id.textViewProductAmount, "Amount: ", product.getAmount());
        showText(R.id.textViewProductWhereToBuy, "Where to buy: ", product.getWhereToBuy());
        ((ViewPager) findViewById(R.id.productImagePager)).setAdapter(new ProductImagePagerAdapter(getSupportFragmentManager(), getImageUrls()));
        // The delete item depends on the loaded product's ownership.
        invalidateOptionsMenu();
    }

    /**
     * Fields without a value are hidden along with their label.
     */
    private void showText(int viewId, String label, String value) {
        TextView textView = findViewById(viewId);
        textView.setText(label + value);
        textView.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private ArrayList<String> getImageUrls() {
        return product == null || product.getImages() == null ? new ArrayList<>() : new ArrayList<>(product.getImages());
    }

    /**
     * Clicks of the add-picture page's buttons (tagged "Start_Camera" and "Pick_File" by
     * ImageItemFragment).
     */
    @Override
    public void onClick(View v) {
        Intent intent = "Start_Camera".equals(v.getTag())
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Called by DisownCallback once the backend has answered the disown request.
     */
    @Override
    public void onProductSelected(ProductDto product) {
        product.setOwned(false);
        Toast.makeText(this, ProductAdapter.ProductActionListener.ProductAction.DISOWN.message, Toast.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    @Override
    protected boolean canDelete() {
        return product != null && product.isOwned();
    }

    @Override
    protected void onDeleteSelected() {
        disownProduct(product, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // Remove status bar notification if user triggers the Activity from FCM notification
        if (getIntent().hasExtra("notification_id_key")) {
            int notificationId = getIntent().getIntExtra("notification_id_key", 0);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        // A passed product is shown as it is; otherwise it is fetched by id.
        product = (ProductDto) getIntent().getSerializableExtra("product_details");
        final String productId = getIntent().getStringExtra("product_id");
        if (product != null) {
            showProduct(product);
        } else if (productId != null) {
            findViewById(R.id.progressBarLoadItems).setVisibility(View.VISIBLE);
            ensureSignedIn(() -> fetchProduct(productId, new ProductLoadCallback(this)));
        }
    }
}
