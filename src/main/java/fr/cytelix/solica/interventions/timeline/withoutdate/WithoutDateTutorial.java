/*
 * Builds and starts the guided tour of the undated intervention list. execute creates an
 * InterventionWithoutDateStep for the fragment, stores three rectangular item highlights and three
 * circular toolbar highlights (search, map, refresh) in two groups of its configs map, sets a
 * condition per group under the same keys, and calls refresh last. Unlike the dated tour,
 * conditions are built on fragment.getContext() rather than on the step's context cast to
 * Activity.
 */
package fr.cytelix.solica.interventions.timeline.withoutdate;

import fr.cytelix.materialintromodule.shape.ShapeType;
import fr.cytelix.solica.R;

import app.showcase.ShowcaseConfig;
import task.TutorialTask;
import app.tutorial.AlwaysTrueCondition;
import app.tutorial.ConfigCheckCondition;
import app.tutorial.ContextTimelineReadyCondition;
import app.tutorial.ContextViewShownCondition;
import app.tutorial.DateTimelineReadyCondition;
import app.tutorial.InterventionWithoutDateStep;
import app.tutorial.TimelineReadyCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WithoutDateTutorial extends TutorialTask {

    public final InterventionWithoutDateFragment.MasterFragment fragment;

    public WithoutDateTutorial(InterventionWithoutDateFragment.MasterFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final void execute() {

        // The step gets the fragment's activity, while every condition below takes
        // fragment.getContext(); both are read from the fragment when execute runs.
        InterventionWithoutDateStep step = new InterventionWithoutDateStep(fragment.getActivity());
        step.fragment = fragment;

        ArrayList<ShowcaseConfig> itemConfigs = new ArrayList<>();

        // Item highlights target the recycler view and set viewId to a view inside a row, with
        // zero padding and noInk set to false.
        ShowcaseConfig config = new ShowcaseConfig(fragment.getBinding().recyclerView, R.string.tuto_timeline_wholeitem_message, 0);
        ShapeType rectangle = ShapeType.RECTANGLE;
        config.shapeType = rectangle;
        config.noInk = false;
        config.padding = 0;
        config.key = "interventionlist-wholeitem";
        config.viewId = R.id.intervention_item;
        // Each item highlight takes the step, the context and its config, with a different
        // ready-condition class per highlight.
        config.condition = new ContextTimelineReadyCondition(step, fragment.getContext(), config);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        itemConfigs.add(config);

        config = new ShowcaseConfig(fragment.getBinding().recyclerView, R.string.tuto_timeline_statusitem_message, 0);
        config.shapeType = rectangle;
        config.noInk = false;
        config.padding = 0;
        config.key = "interventionlist-statusitem";
        config.viewId = R.id.status_placeholder;
        config.condition = new DateTimelineReadyCondition(step, fragment.getContext(), config);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        itemConfigs.add(config);

        config = new ShowcaseConfig(fragment.getBinding().recyclerView, R.string.tuto_timeline_coveritem_message, 0);
        config.shapeType = rectangle;
        config.noInk = false;
        config.padding = 0;
        config.key = "interventionlist-coveritem";
        config.viewId = R.id.image_item;
        config.condition = new TimelineReadyCondition(step, fragment.getContext(), config);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        itemConfigs.add(config);

        // configs is a HashMap with no insertion order, so the groups are told apart only by their
        // key text; the raw Map cast below stores the lists without generic checks.
        step.configs = new HashMap<>();
        ((Map) (step.configs)).put("1interventionListFragment", itemConfigs);

        step.pending = new ArrayList<>();

        ArrayList<ShowcaseConfig> toolbarConfigs = new ArrayList<>();

        // Icons are found by id in the toolbar; a missing id makes findViewById return null and
        // leaves the config without a target view.
        config = new ShowcaseConfig(fragment.getBinding().toolbar.findViewById(R.id.search_icon), R.string.tuto_timeline_construct_search_message, 0);
        ShapeType circle = ShapeType.CIRCLE;
        config.shapeType = circle;
        config.noInk = false;
        config.key = "interventionlist-constructsearch";
        // ContextViewShownCondition is given 2 for search, 0 for map and 1 for refresh, which
        // differs from their list order.
        config.condition = new ContextViewShownCondition(fragment.getContext(), config, 2);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        toolbarConfigs.add(config);

        // Of the two tours, only this one's toolbar group has a map icon, placed between search
        // and refresh.
        config = new ShowcaseConfig(fragment.getBinding().toolbar.findViewById(R.id.map_icon), R.string.tuto_timeline_construct_map_message, 0);
        config.shapeType = circle;
        config.noInk = false;
        config.key = "interventionlist-constructmap";
        config.condition = new ContextViewShownCondition(fragment.getContext(), config, 0);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        toolbarConfigs.add(config);

        config = new ShowcaseConfig(fragment.getBinding().toolbar.findViewById(R.id.refresh_icon), R.string.tuto_timeline_construct_refresh_message, 0);
        config.shapeType = circle;
        config.noInk = false;
        config.key = "interventionlist-constructrefresh";
        config.condition = new ContextViewShownCondition(fragment.getContext(), config, 1);
        config.configCondition = new ConfigCheckCondition(fragment.getContext(), config);
        toolbarConfigs.add(config);
        ((Map) (step.configs)).put("2interventionListFragment", toolbarConfigs);

        // Group conditions reuse the same two keys as configs, so each config group has exactly
        // one condition.
        step.conditions = new HashMap<>();
        ((Map) (step.conditions)).put("1interventionListFragment", new AlwaysTrueCondition());
        ((Map) (step.conditions)).put("2interventionListFragment", new AlwaysTrueCondition());

        // refresh runs only after configs, pending and conditions are all set.
        step.refresh();
    }
}
