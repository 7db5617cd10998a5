// Stand-in for ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator (Tinkoff ScrollingPagerIndicator):
// one dot per page of the attached ViewPager, the current page's dot opaque.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = 6 * getResources().getDisplayMetrics().density;
    private ViewPager pager;

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must be set on the pager first; page changes redraw the dots, adapter data
     * changes measure and redraw them.
     */
    public void attachToPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pager == null ? 0 : pager.getAdapter().getCount();
        setMeasuredDimension(resolveSize((int) (count * 2 * dot), widthMeasureSpec), resolveSize((int) (2 * dot), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        // Every page gets a dot here; the library shows a limited window of dots that scrolls.
        float x = (getWidth() - (count * 2 - 1) * dot) / 2 + dot / 2;
        for (int i = 0; i < count; i++) {
            // Colors are fixed here; the library reads dot colors from attributes.
            paint.setColor(i == pager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * 2 * dot, getHeight() / 2f, dot / 2, paint);
        }
    }

}
