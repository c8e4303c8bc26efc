// Stand-in for the banner carousel view: com.youth.banner is not served by the registry.
// A FrameLayout with one ImageView per image (filled by the ImageLoader), showing one at a time; while
// auto-play runs it moves to the next page every delay ms, with dots for the pages drawn at the
// indicator gravity (5 left, 6 centre, 7 right).
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    public static final int LEFT = 5, CENTER = 6, RIGHT = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (getChildCount() > 1) show((current + 1) % getChildCount(), true);
            handler.postDelayed(this, delayTime);
        }
    };
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private Transformer transformer = Transformer.Default;
    private int delayTime = 2000;
    private int indicatorGravity = CENTER;
    private boolean playing;
    private int current;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        invalidate();
        return this;
    }

    /** Builds the pages from the images and starts auto-play. */
    public Banner start() {
        removeAllViews();
        for (Object image : images) {
            ImageView view = imageLoader.createImageView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, view);
        }
        show(0, false);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        playing = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    private void show(int page, boolean animate) {
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationX(0);
            child.setVisibility(i == page ? VISIBLE : INVISIBLE);
        }
        if (animate && transformer == Transformer.Default && getWidth() > 0 && page < getChildCount()) {
            View in = getChildAt(page);
            in.setTranslationX(getWidth());
            in.animate().translationX(0).setDuration(300).start();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = getChildCount();
        if (n < 2) return;
        float density = getResources().getDisplayMetrics().density;
        float r = 3 * density, gap = 8 * density;
        float width = (n - 1) * gap + 2 * r;
        float x0 = indicatorGravity == LEFT ? 10 * density
                : indicatorGravity == RIGHT ? getWidth() - 10 * density - width
                : (getWidth() - width) / 2;
        float y = getHeight() - 10 * density;
        for (int i = 0; i < n; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x0 + r + i * gap, y, r, dotPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
