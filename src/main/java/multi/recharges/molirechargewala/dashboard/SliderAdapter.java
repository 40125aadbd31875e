/*
 * Supplies a pager with one page per layout resource id. Each page is inflated into the container
 * when first requested and removed when the pager discards it, and the inflated view itself serves
 * as the page key.
 */
package multi.recharges.molirechargewala.dashboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SliderAdapter extends PagerAdapter {
    private int[] layouts;
    private Context context;
    private LayoutInflater layoutInflater;

    public SliderAdapter(int[] layouts, Context context) {
        this.layouts=layouts;
        this.context=context;
        this.layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the view is added on the next line; position must lie between
        // 0 and layouts.length - 1.
        View view=layoutInflater.inflate(layouts[position],container,false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v=(View)object;
        container.removeView(v);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity match works because instantiateItem returns the page view itself as the key.
        return view==object;
    }
}
