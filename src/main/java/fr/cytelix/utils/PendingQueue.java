/*
 * Buffers items in a list guarded by that list's own lock and hands work to an ItemConsumer on the
 * main thread. dispatch records the item, then posts a task for the current consumer or, if none
 * is set, for the supplied dispatcher. setConsumer stores the consumer and posts a task only when
 * items are already pending.
 */
package fr.cytelix.utils;

import app.dispatch.TaskRunnable;
import app.adapters.TypeDispatcher;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Objects;

public final class PendingQueue
{
	public final ArrayList pending = new ArrayList();
	public ItemConsumer consumer;

	public PendingQueue (Class clazz)
	{
	}

	public final void enqueue (Object item)
	{
		Objects.toString(item);
		ArrayList lock = pending;
		synchronized(lock)
		{
			lock.add(item);
			Objects.toString(item);
		}
	}

	public final void dispatch (TypeDispatcher callback, PendingItem item)
	{
		final PendingItem it = item;
		enqueue(item);
		final ItemConsumer cons = consumer != null ? consumer : callback;
		new Handler(Looper.getMainLooper()).post(new TaskRunnable(28, cons, it));
	}

	public final void setConsumer (ItemConsumer consumer)
	{
		this.consumer = consumer;
		pending.size();
		if(pending.size() == 0)
		{
			return;
		}
		new Handler(Looper.getMainLooper()).post(new TaskRunnable(29, this, consumer));
	}

	/** Remove the first occurrence of the given item from the queue. */
	public final void remove (Object item)
	{
		Objects.toString(item);
		ArrayList lock = pending;
		synchronized(lock)
		{
			pending.remove(item);
			Objects.toString(item);
		}
	}

}
