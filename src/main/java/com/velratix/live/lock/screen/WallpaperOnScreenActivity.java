/*
 * Shows the bundled wallpaper drawables in a swipeable ViewPager, starting at the index passed as
 * the "POSITION" extra. A button hands the current wallpaper to another app through an ATTACH_DATA
 * chooser. The static adapter and the button handler both index the shared wallpaper array, so a
 * page position maps straight to a drawable. Ads are set up and shown on creation, and each page
 * change calls maybeShowAd from the base activity.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velratix.live.lock.screen.saveuriImage.Wallpaper;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperOnScreenActivity extends AdChamberActivity {

    /**
     * Order here is the page order, and the "POSITION" extra and the pager's current item both
     * index into this array.
     */
    public static final int[] wallpaper = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3,
            R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6, R.drawable.wallpaper_7,
            R.drawable.wallpaper_8, R.drawable.wallpaper_9, R.drawable.wallpaper_10};
    private WallPaperPagerAdapter pagerAdapter;
    private int imagePosition;
    private ViewPager mpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        initAds();
        showAd();
        Button setWallpaper = findViewById(R.id.image_wallpaper);
        ImageButton back_btn = findViewById(R.id.back_btn);
        // Falls back to the first wallpaper when the extra is absent.
        imagePosition = getIntent().getIntExtra("POSITION", 0);
        mpager = findViewById(R.id.viewPager);
        pagerAdapter = new WallPaperPagerAdapter(this);
        mpager.setAdapter(pagerAdapter);
        // Runs after the adapter is attached so the requested page exists to jump to.
        mpager.setCurrentItem(imagePosition);
        mpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // Each selected page gives the base activity a chance to show an ad, whatever the
                // position.
                maybeShowAd();
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_page = mpager.getCurrentItem();
                // Obtains a Uri for the drawable on the current page. When it comes back null the
                // click does nothing.
                Uri uri = Wallpaper.getSavedUri(WallpaperOnScreenActivity.this, wallpaper[current_page]);
                if (uri != null) {
                    // Any exception thrown while building or starting the chooser is swallowed,
                    // leaving the screen unchanged.
                    try {

                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        // The read grant lets the app picked in the chooser open the content Uri.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set as..."));

                    } catch (Exception e) {
                    }
                }
            }
        });


        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * The page count is fixed by the wallpaper array, and each page is inflated and added only
     * when the pager asks for it.
     */
    public static class WallPaperPagerAdapter extends PagerAdapter {
        private Context mContext;

        public WallPaperPagerAdapter(Context context) {
            mContext = context;
        }

        public void reset() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return wallpaper.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, because instantiateItem returns that view
            // as the page key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of pager_row to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pager_row, container, false);
            final ImageView wallImage = view.findViewById(R.id.wall);
            // Glide decodes the drawable asynchronously into a Bitmap, and the ImageView stays
            // empty until onResourceReady sets it.
            Glide.with(mContext).fromResource().asBitmap().load(wallpaper[position]).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    wallImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // As a fallback the raw resource stream is decoded directly. An IOException
                    // leaves the image empty, and the stream is closed either way.
                    try (InputStream in = mContext.getResources().openRawResource(wallpaper[position])) {
                        wallImage.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (IOException ignored) {
                    }
                }
            });
            // PagerAdapter expects instantiateItem itself to add the page to the container.
            // Without this the page would never appear.
            container.addView(view);
            return view;
        }
    }

    @Override
    Activity getmyactivity() {
        return this;
    }

}
