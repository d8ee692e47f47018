package co.belravan.view.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.belravan.view.BaseActivity;

/**
 * Base fragment that holds the shared lifecycle, view binding, and activity state.
 * <p>
 * Temel fragment yapisi. Yasam dongusu, view baglama ve activity durumunu
 * ortak olarak yonetir.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {
    /**
     * False until setupData has run for the current view; reset in onDestroy and on every inflate.
     */
    private Activity activity;
    private View view;
    private boolean dataLoaded;

    @Override
    public void onResume() {
        super.onResume();
        // The first pass after a reset runs setupData once; later passes only notify, calling
        // onVisible while an activity is held.
        if (!dataLoaded) {
            dataLoaded = true;

            setupData();
            onVisibilityChanged(true);
        } else {
            if (activity != null) {
                onVisible();
            } else {
                onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoaded = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-positive layout id yields no view, and bindViews is skipped.
        if (getLayoutId() <= 0) {
            return null;
        }
        // A fresh view needs fresh bindings, so setupData runs again on the next pass.
        dataLoaded = false;
        view = inflater.inflate(getLayoutId(), container, false);
        bindViews();
        return view;
    }

    /**
     * Null until onAttach runs, and again after onDetach.
     */
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return view;
    }

    protected abstract int getLayoutId();

    protected void onVisibilityChanged(boolean visible) {

    }

    protected void onVisible() {

    }

    protected abstract void setupData();

    protected abstract void bindViews();
}
