/*
 * ViewPager2 adapter that turns each tab tag in the list into a fresh fragment. The two known tags
 * get the creating activity's intent extras as their fragment arguments. The page count equals the
 * size of the tag list, and a position indexes straight into that list.
 */
package app.intervention.form;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import fr.cytelix.solica.interventions.CreateInterventionActivity;

import java.util.ArrayList;
import java.util.List;

public final class InterventionPagerAdapter extends FragmentStateAdapter {
    public final List tabs;
    public final CreateInterventionActivity activity;

    public InterventionPagerAdapter(CreateInterventionActivity activity, FragmentActivity fm, ArrayList tabs) {
        super(fm);
        this.activity = activity;
        this.tabs = tabs;
    }

    @Override
    public Fragment createFragment(int position) {
        // Tags are matched exactly: "OnCall" yields CreateInterventionFragment and "WithOrder"
        // yields InterventionFormFragment. Any other tag falls through to the final return null.
        String tag = (String) tabs.get(position);
        switch (tag) {
            case "OnCall": {
                Fragment fragment = new CreateInterventionFragment();
                fragment.setArguments(activity.getIntent().getExtras());
                return fragment;
            }
            case "WithOrder": {
                Fragment fragment = new InterventionFormFragment();
                fragment.setArguments(activity.getIntent().getExtras());
                return fragment;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
