package com.selveno.bdbase.fragment;

import com.selveno.bdbase.activity.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;

import listener.AutoRefresher;
import launcher.ActivityLauncher;

/**
 * Base of the app's fragments. The view is inflated from getLayout(); once it exists the hooks run in
 * this order: initArguments(arguments), initViews(view), initListener(), initData(). The view's window
 * insets go to onTopInset and onInsetsChanged.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set while attached. */
    public Activity activity;

    public View rootView;

    /** True while the fragment is one of the main screen's tabs. */
    public boolean inMain;

    public final ActivityLauncher<Intent, ActivityResult> startActivityLauncher =
            new ActivityLauncher<>(this, new ActivityResultContracts.StartActivityForResult());

    public final ActivityLauncher<String[], Map<String, Boolean>> permissionLauncher =
            new ActivityLauncher<>(this, new ActivityResultContracts.RequestMultiplePermissions());

    /** The layout resource of the fragment's view. */
    public abstract int getLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            onTopInset(insets.getInsets(WindowInsetsCompat.Type.systemBars()).top);
            onInsetsChanged(insets);
            return insets;
        });
        initArguments(getArguments());
        initViews(view);
        initListener();
        initData();
    }

    /** Reads the fragment's arguments (may be null). */
    public void initArguments(Bundle arguments) {
    }

    /** Binds the views of the inflated layout. */
    public void initViews(View view) {
    }

    public void initListener() {
    }

    /** Loads the content. */
    public void initData() {
    }

    public void onTopInset(int topInset) {
    }

    public void onInsetsChanged(WindowInsetsCompat insets) {
    }

    public void setInMain(boolean inMain) {
        this.inMain = inMain;
    }

    /** Starts intent; its result goes to callback. */
    public void launchActivity(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        startActivityLauncher.launch(intent, callback);
    }

    /** Asks for permissions; the grant map goes to callback. */
    public void requestPermissions(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        permissionLauncher.launch(permissions, callback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /** Told whether the user scrolls this page; set by the screen that shows it. */
    public AutoRefresher autoRefresher;

    /** The selected header image, logo style and colour of a page with a tab header. */
    public String navBackImg;
    public Integer navLogoStyle;
    public int navBackColor;

    public void setListener(AutoRefresher autoRefresher) {
        this.autoRefresher = autoRefresher;
    }

    public boolean isInMain() {
        return inMain;
    }

    /** The tab showing this page was tapped again while selected. */
    public void onReselect() {
    }

    /** Shows the sub-page of the given type (pages with sub-tabs). */
    public void selectSub(int sub) {
    }

    /** Shows the child page of the given page id (pages with channel tabs). */
    public void setSelectPage(int pageId) {
    }

    /** Shows the host screen's loading dialog with msg (when the host is a base screen). */
    public void showLoading(String msg) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(msg);
        }
    }

    public void dismissLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

    /** The page's publish (+) action, offered by pages that can publish. */
    public void showPhotoDialog() {
    }
}
