/*
 * Supplies a two-page ViewPager2 with list fragments. Each fragment learns from its arguments
 * whether to show completed items. FragmentStateAdapter asks getItemCount for the page count and
 * then calls createFragment for each position below it, so the two methods must agree.
 */
package app.britedex.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.ViewStringHelpers;

public final class CompletionPagerAdapter extends FragmentStateAdapter
{
    public CompletionPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle)
    {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final Fragment createFragment(int position)
    {
        // Position 0 builds the list with isCompleted false and position 1 with true; any other
        // position throws.
        if(position != 0)
        {
            if(position != 1)
            {
                // sneakyThrow never returns; the leading throw only satisfies the compiler's need
                // for a return or a throw on this path.
                throw sneakyThrow(new Exception(ViewStringHelpers.concatInt("Invalid position ", position)));
            }
            Fragment fragment = new CerfasListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isCompleted", true);
            fragment.setArguments(args);
            return fragment;
        }

        Fragment fragment = new CerfasListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isCompleted", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getItemCount()
    {
        return 2;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException and the erased cast is never checked,
        // so the plain Exception propagates undeclared.
        throw (T) thrown;
    }
}
