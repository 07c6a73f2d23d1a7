package fr.cytelix.basemodule.controller;

import app.ui.ListenerHost;

/**
 * The base of the step-by-step screens (see BaseStepsActivity); names the button that ends a step.
 */
public abstract class StepsActivity extends ListenerHost {

/**
 * Two values only: Next has ordinal 0 and Finish has ordinal 1.
 */
public enum NextButton {
	Next, Finish
}
}
