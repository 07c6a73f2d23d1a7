package recycler;

/**
 * The item rule handed to a list differ: a subclass only tells which kind of items the lists hold
 * (see PositionItem); the differ's callback does the comparing.
 */
public abstract class ListItem {
}
