/*
 * Holds an in-memory list of fragments with parallel titles for a ViewPager, handing out the
 * stored instances instead of building new ones. The pager is not passed in. startUpdate captures
 * it the first time the adapter updates a ViewPager, and only after that do additions refresh the
 * pager and its offscreen limit. With preloadAll set, the offscreen limit equals the page count so
 * every page stays built; otherwise one page is kept on each side.
 */
package co.belravan.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.belravan.view.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentPageAdapter<F extends BaseFragment> extends FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();

    private final List<CharSequence> titles = new ArrayList<>();

    private boolean preloadAll = true;

    private ViewPager viewPager;

    private F primaryFragment;

    public FragmentPageAdapter(@NonNull FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPageAdapter(@NonNull FragmentManager fm) {
        // Only the page on screen is moved to RESUMED; the others stop at STARTED, so work tied to
        // resume runs for the current page alone.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Does nothing until startUpdate has stored a pager, so a setPreloadAll call made earlier
     * takes effect at that first update.
     */
    private void updateOffscreenLimit() {
        if (viewPager == null) {
            return;
        }
        if (preloadAll) {
            viewPager.setOffscreenPageLimit(getCount());
        } else {
            viewPager.setOffscreenPageLimit(1);
        }
    }

    @Override
    public F getItem(int pos) {
        return fragments.get(pos);
    }

    @Nullable
    public F getPrimaryItem() {
        return primaryFragment;
    }

    public void setPreloadAll(boolean preloadAll) {
        this.preloadAll = preloadAll;
        updateOffscreenLimit();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int pos) {
        return titles.get(pos);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
        super.setPrimaryItem(container, pos, object);
        // The reference check means primaryFragment is only reassigned when the pager reports a
        // different page than the one already held.
        if (getPrimaryItem() != object) {
            primaryFragment = (F) object;
        }
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        if (container instanceof ViewPager) {
            viewPager = (ViewPager) container;
            updateOffscreenLimit();
        }
    }

    @Override
    public long getItemId(int pos) {
        // The position names the stored fragment, so a page restored with a recreated Activity
        // is found again under the same id.
        return pos;
    }

    public void addFragment(@NonNull F fragment) {
        addFragmentWithTitle(fragment, null);
    }

    public void addFragmentWithTitle(@NonNull F fragment, @Nullable CharSequence title) {
        fragments.add(fragment);
        // Titles grow in step with fragments so that index pos names the same page in both lists;
        // addFragment stores a null title.
        titles.add(title);
        if (viewPager != null) {
            notifyDataSetChanged();
            if (preloadAll) {
                viewPager.setOffscreenPageLimit(getCount());
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
        }
    }

}
