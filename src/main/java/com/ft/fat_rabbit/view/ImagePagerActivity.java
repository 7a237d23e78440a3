/*
 * Full-screen image viewer whose pages are ImageViews created on demand by an inline PagerAdapter.
 * Glide loads each page, showing loading and error drawables. A tap on any page closes the
 * activity, and a text indicator shows the position as n/total, both from the same urls array.
 */
package com.ft.fat_rabbit.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;

/**
 * Full-screen pictures to swipe through. Extras: "image_urls" (String[]) and "image_index", the
 * picture shown first.
 */
public class ImagePagerActivity extends BaseActivity {

    private String[] urls;
    private TextView indicator;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        indicator = findViewById(R.id.indicator);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count follows the urls array, so the intent must carry "image_urls" for the
                // pager to have anything to read.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is the view itself, since instantiateItem returns the ImageView it
                // added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                Glide.with(ImagePagerActivity.this).load(urls[position])
                        .placeholder(R.drawable.ic_image_loading).error(R.drawable.ic_empty_picture).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter itself adds the page to container here; returning it alone does not
                // put it on screen.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes each page the pager drops, so only the pages it keeps nearby stay as
                // children.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // The indicator is also set directly, since the starting page may get no page-change call
        // when it is already current, as with index 0.
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // The indicator is 1-based: e.g. index 2 with 5 urls shows "3/5".
        indicator.setText((index + 1) + "/" + urls.length);
    }
}
