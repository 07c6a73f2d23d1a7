/*
 * Starts the on-call tutorial: execute builds a TutorialTargetSet from the fragment's activity
 * with argument 3, builds its targets, then makes the set's next call.
 */
package fr.cytelix.solica.interventions.timeline.oncall;

import task.TutorialTask;

import app.tutorial.TutorialTargetSet;

public final class OnCallTask extends TutorialTask {

    public final OnCallFragment.MasterFragment fragment;

    public OnCallTask(OnCallFragment.MasterFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        TutorialTargetSet tutorial = new TutorialTargetSet(fragment.getActivity(), 3);
        tutorial.buildTargets();
        tutorial.i();
    }
}
