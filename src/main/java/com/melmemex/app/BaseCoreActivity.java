/*
 * Base activity that sets up shared screen chrome and plumbing for subclasses. onCreate locks
 * portrait unless isFullScreenTheme says otherwise, applies the status bar style and injects
 * ARouter fields. setContentViewWithToolbar must run before the title helpers, because it creates
 * the toolbar, title and divider views they touch. One tracked progress dialog is replaced on each
 * request and dismissed in onDestroy. Permission results go through EasyPermissions to the empty
 * callbacks here, and activity results are passed on to every top-level fragment.
 */
package com.melmemex.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melmemex.library.R;
import com.melmemex.statusbar.StatusBarCompat;
import com.melmemex.widget.ProgressDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseCoreActivity extends RxAppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Simple name of the runtime subclass, set in onCreate; null before that.
     */
    public String TAG;
    private Toolbar toolbar;
    private TextView tv_title;
    private View divider_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

        if (!isFullScreenTheme()) {
            // 强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initStateBar();

        // Fills route-annotated fields from the launching intent's extras, so subclasses can read
        // them once super.onCreate returns.
        ARouter.getInstance().inject(this);
    }

    /**
     * Hook for subclasses; returning true skips the portrait lock so the activity can rotate.
     */
    protected boolean isFullScreenTheme() {
        return false;
    }

    /**
     * Overridable hook; the default calls StatusBarCompat with dark mode enabled.
     */
    protected void initStateBar() {
        //无切图时设置默认状态栏
        StatusBarCompat.setStatusBarDarkMode(this, true);
    }

    /**
     * Wraps the given layout under a toolbar in a vertical LinearLayout and installs it as the
     * content view. It also stores the toolbar, title and divider views used by the title helpers,
     * so those stay null until this runs.
     */
    public void setContentViewWithToolbar(int res) {
        LinearLayout linearRoot = new LinearLayout(this);
        linearRoot.setOrientation(LinearLayout.VERTICAL);
        linearRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated without a parent, so the include's root layout params are dropped and addView
        // gives it the vertical LinearLayout default of full width and wrapped height.
        View include = LayoutInflater.from(this).inflate(R.layout.include_toolbar, null);
        toolbar = include.findViewById(R.id.toolbar);
        setNavigationBack(toolbar);
        tv_title = include.findViewById(R.id.tv_title);
        divider_title = include.findViewById(R.id.title_divider);
        linearRoot.addView(include);

        View view = LayoutInflater.from(this).inflate(res, linearRoot, false);
        // Height 0 with weight 1 makes the content fill whatever height the toolbar leaves,
        // replacing any size declared on the layout's root.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1));
        linearRoot.addView(view);
        setContentView(linearRoot);
    }

    /**
     * Same layout as setContentViewWithToolbar, then shows the centered title view.
     */
    public void setContentViewWithCenterToolbar(int res) {
        setContentViewWithToolbar(res);
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setNavigationBack(Toolbar toolbar) {
        setNavigationBack(toolbar, R.drawable.ic_back);
    }

    /**
     * The navigation icon acts like the system back key by calling onBackPressed.
     */
    public void setNavigationBack(Toolbar toolbar, @DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Does nothing when no toolbar layout was installed; setting a title also shows the divider
     * under it.
     */
    public void setCenterTitle(int titleRes) {
        if (tv_title != null) {
            tv_title.setText(titleRes);
            divider_title.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterTitle(CharSequence title) {
        if (tv_title != null) {
            tv_title.setText(title);
            divider_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void switchDivideViewVisible(int visible) {
        if (divider_title != null) {
            divider_title.setVisibility(visible);
        }
    }

    /**
     * Requires setContentViewWithToolbar to have run first; tv_title is null otherwise.
     */
    public String getTitleStr() {
        return tv_title.getText().toString();
    }


    private ProgressDialog progressDialog;

    public final ProgressDialog getProgressDialog() {
        return getProgressDialog(true);
    }

    public final ProgressDialog getProgressDialog(boolean cancelable) {
        return getProgressDialog(null, cancelable);
    }

    public final ProgressDialog getProgressDialog(String msg) {
        return getProgressDialog(msg, true);
    }

    /**
     * Dismisses and forgets any earlier dialog first, so only the newest one is tracked and closed
     * by dismissProgressDialog or onDestroy. The variants without a message pass null as the
     * message.
     */
    public final ProgressDialog getProgressDialog(String msg, boolean cancelable) {
        dismissProgressDialog();
        ProgressDialog.Builder builder = createProgressDialog(msg, cancelable);
        progressDialog = builder.build();
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Public hook that subclasses can override to adjust the builder before build is called.
     */
    public ProgressDialog.Builder createProgressDialog(String msg, boolean cancelable) {
        return new ProgressDialog.Builder(this).message(msg).cancelable(cancelable);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Empty defaults; subclasses override these to act on EasyPermissions results.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls back into onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 释放Handle，解决内存泄露
     */
    private void releaseHandlers() {
        // Scans only the fields declared on the runtime subclass, not those on BaseCoreActivity or
        // intermediate classes. It clears the pending work of every Handler bound to the main
        // looper and leaves handlers on other loopers alone.
        Class<? extends BaseCoreActivity> clazz = getClass();
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (Handler.class.isAssignableFrom(fieldType)) {
                    try {
                        Handler handler = (Handler) field.get(this);
                        if (handler != null) {
                            Looper looper = handler.getLooper();
                            // 是否是主线程的Looper
                            if (looper == Looper.getMainLooper()) {
                                // A null token removes every pending callback and message of this
                                // handler.
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                        // Reached only when the field read succeeds.
                        field.setAccessible(false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each top-level fragment, whichever one started the request, so
        // fragments must filter by requestCode. Nested child fragments are not reached here.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
