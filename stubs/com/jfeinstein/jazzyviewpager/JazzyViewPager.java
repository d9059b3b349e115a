/*
 * Stand-in for JazzyViewPager (not served by any registry): a ViewPager that pages with a transition effect,
 * and whose paging can be switched off.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, this stub reads none of the effect, fade or outline attributes from the
 * layout, so the effect stays Standard until setTransitionEffect is called; its enum also lacks
 * the library's Tablet, ZoomOut and Accordion effects.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, RotateUp, RotateDown
    }

    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public TransitionEffect getTransitionEffect() {
        return effect;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /** Remembers the object the adapter made for a position. */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public Object findObjectFromPosition(int position) {
        return objects.get(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    private void transform(View page, float position) {
        float width = page.getWidth();
        float height = page.getHeight();
        float visible = Math.max(0f, 1f - Math.abs(position));
        page.setTranslationX(0f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
        switch (effect) {
            case CubeIn:
                page.setPivotX(position > 0 ? 0f : width);
                page.setPivotY(height / 2f);
                page.setRotationY(-90f * position);
                break;
            case CubeOut:
                page.setPivotX(position < 0 ? width : 0f);
                page.setPivotY(height / 2f);
                page.setRotationY(90f * position);
                break;
            case FlipVertical:
                page.setTranslationX(-width * position);
                page.setRotationX(180f * position);
                page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
                break;
            case FlipHorizontal:
                page.setTranslationX(-width * position);
                page.setRotationY(180f * position);
                page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
                break;
            case Stack:
                if (position > 0) {
                    page.setTranslationX(-width * position);
                    page.setScaleX(0.5f + visible / 2f);
                    page.setScaleY(0.5f + visible / 2f);
                }
                break;
            case ZoomIn:
                page.setScaleX(0.5f + visible / 2f);
                page.setScaleY(0.5f + visible / 2f);
                page.setAlpha(visible);
                break;
            case RotateUp:
                page.setPivotX(width / 2f);
                page.setPivotY(0f);
                page.setRotation(-15f * position);
                break;
            case RotateDown:
                page.setPivotX(width / 2f);
                page.setPivotY(height);
                page.setRotation(15f * position);
                break;
            default:
                break;
        }
    }
}
