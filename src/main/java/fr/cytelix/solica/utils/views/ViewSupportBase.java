package fr.cytelix.solica.utils.views;

/**
 * Base of the small listener objects a view keeps for its host screen (for example the
 * TimeInputLayout listener, a ChoiceItem naming the screen by position and holding it as payload).
 */
public abstract class ViewSupportBase {
}
