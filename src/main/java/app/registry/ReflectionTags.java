/*
 * Holds six shared PendingQueue instances, each created when the class initialises and each built
 * with a class argument.
 */
package app.registry;

import app.britedex.list.ModelHolder;
import app.britedex.list.UserChangeListener;

import fr.cytelix.utils.PendingItem;
import fr.cytelix.utils.PendingQueue;

public abstract class ReflectionTags {

   public static final PendingQueue primaryKeys = new PendingQueue(ModelHolder.class);

   /**
    * The secondary, quaternary and last queues all receive PendingItem.class but remain three
    * separate instances.
    */
   public static final PendingQueue secondaryKeys = new PendingQueue(
           PendingItem.class);

   public static final PendingQueue tertiaryKeys = new PendingQueue(UserChangeListener.class);

   public static final PendingQueue quaternaryKeys = new PendingQueue(
           PendingItem.class);

   public static final PendingQueue extraKeys = new PendingQueue(
           ActivityEventObserver.class);

   public static final PendingQueue lastKeys = new PendingQueue(
           PendingItem.class);
}
