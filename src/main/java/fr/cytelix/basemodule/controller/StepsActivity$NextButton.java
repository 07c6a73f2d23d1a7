package fr.cytelix.basemodule.controller;

/**
 * Two values only: Next has ordinal 0 and Finish has ordinal 1.
 */
public enum StepsActivity$NextButton {
	Next, Finish
}
