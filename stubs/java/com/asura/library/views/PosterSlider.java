// Stand-in for the poster slider (no registry here serves it): a ViewPager of the posters' views.
package com.asura.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asura.library.posters.Poster;

import java.util.ArrayList;
import java.util.List;

public class PosterSlider extends FrameLayout {

    private final ViewPager viewPager;
    private final List<Poster> posters = new ArrayList<>();
    private int currentSlide;

    public PosterSlider(Context context) {
        this(context, null);
    }

    public PosterSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPosters(List<Poster> posters) {
        this.posters.clear();
        this.posters.addAll(posters);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PosterSlider.this.posters.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = PosterSlider.this.posters.get(position).createView(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(currentSlide, false);
    }

    /** The slide to show; kept for posters set later. */
    public void setCurrentSlide(int position) {
        currentSlide = position;
        viewPager.setCurrentItem(position);
    }
}
