package com.renbera.keys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbera.keys.common.BaseActivity;

/**
 * Shows a swipeable guide of six full-screen images in a ViewPager.
 */
public class GuideActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide);

        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(new GuidePageAdapter());
	}


    /**
     * All six page views are built once in the constructor and reused for the adapter's life. The
     * pager adds and removes the same view objects rather than creating new ones.
     */
    private class GuidePageAdapter extends PagerAdapter {
        View[] pageViews;

        public GuidePageAdapter() {
            // The array length sets getCount, so adding a page means growing this array and adding
            // a matching image case below.
            pageViews = new View[6];
            for(int i = 0;i <pageViews.length;i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);

                // Index i shows drawable guide_(i+1); for example page 0 shows guide_1 and page 5
                // shows guide_6.
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.guide_1);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.guide_2);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.guide_3);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.guide_4);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.guide_5);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.guide_6);
                        break;
                }

                pageViews[i] = imageView;
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews[position]);
            // The returned key object is the page view itself, which is why isViewFromObject can
            // compare by identity.
            return pageViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

    }
}
