/*
 * Pages through one news item's pictures in a ViewPager. The images list supplies the thumbnails,
 * and a tap opens the imagesn entry at the same index in a full-screen zoomable dialog. Both lists
 * are read by the same index, so imagesn needs an entry for every page in images. An Image with id
 * 0 is a placeholder: it shows the noimage drawable and ignores taps.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Models.Image;
import com.nordavik.amozeshi.footbal.R;

import java.util.List;

public class StockImageAdapterAlbum extends PagerAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<Image> images, imagesn;

    public StockImageAdapterAlbum(Context context, List<Image> images, List<Image> imagesn) {
        this.context = context;
        this.images = images;
        this.imagesn = imagesn;
        // The inflater is fetched once and reused for every page.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated row itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.album_list_row, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // Id 0 marks a placeholder with no picture to load.
        if (images.get(position).getId() == 0) {
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.noimage)).into(imageView);
        } else {
            Glide.with(context).load(images.get(position).getImg()).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (images.get(position).getId() != 0) {
                    // Trimmed because the links come from splitting on commas, where "a.jpg,
                    // b.jpg" would leave " b.jpg" with a leading space.
                    show_image(imagesn.get(position).getImg().trim());
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the row returned by instantiateItem; the cast requires the row layout's
        // root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    /**
     * Shows the link in a full-screen, title-less dialog with a black background, and the back
     * button dismisses it.
     */
    private void show_image(final String link) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
        ImageView showBack = dialog.findViewById(R.id.back);
        final ZoomageView showImg = dialog.findViewById(R.id.img);
        Glide.with(context).load(link).into(showImg);
        showBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
