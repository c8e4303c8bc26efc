// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Base screen: Java, so that Kotlin subclasses may override getBundleExtras with Bundle or Bundle?.
package com.xwsoft.jetpackmvvm.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.xwsoft.jetpackmvvm.base.KtxKt;
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel;

public abstract class BaseVmActivity<VM extends BaseViewModel> extends AppCompatActivity {

    /** Built from the class's type argument, scoped to this activity. */
    public VM mViewModel;

    /** Called before the layout is set, and only when the starting intent carries extras. */
    protected abstract void getBundleExtras(Bundle extras);

    /** The layout to show; 0 shows none. */
    protected abstract int layoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void createObserver();

    protected abstract void initClick();

    public abstract void showLoading(boolean cancelable, String content);

    public void showLoading() {
        showLoading(true, null);
    }

    public abstract void dismissLoading();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        int layout = layoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        mViewModel = new ViewModelProvider(this).get(KtxKt.<VM>vmClass(this));
        // Observed before initView, which may already start a request.
        mViewModel.getLoadingChange().getShowDialog().observeInActivity(this, content -> showLoading(true, content));
        mViewModel.getLoadingChange().getDismissDialog().observeInActivity(this, done -> dismissLoading());
        initView(savedInstanceState);
        createObserver();
        initClick();
    }
}
