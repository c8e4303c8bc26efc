/*
 * The base class for list row views. Its constructor stores the context and calls init, which runs
 * before a subclass's own field initializers, so init must not rely on them.
 */
package com.selvirex.driver.common.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 列表条目视图的基类：构造时调用 init 加载布局，setData 绑定数据
 */
public abstract class CustomView<T> extends FrameLayout {

    protected Context context;

    protected T data;

    public CustomView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    protected abstract void init(Context context);

    public abstract void setData(T data);

    /**
     * 打开 clazz 页面，bundle 作为 extras
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The view's own context starts the activity; for rows made by RecyclerViewAdapter, that
        // is the adapter's context.
        context.startActivity(intent);
    }
}
