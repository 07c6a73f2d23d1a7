/*
 * Base steps builder whose view, presenter and controller are public fields that subclasses fill
 * in after passing the host activity to the superclass.
 */
package app.tutorial;

import app.config.QueryParams;

import androidx.fragment.app.FragmentActivity;
import androidx.work.u_2;

import app.ui.ListenerHost;

public abstract class AbstractStepsBuilder extends u_2 {
   public Object view;
   public ListenerHost presenter;
   public QueryParams controller;
   public AbstractStepsBuilder(FragmentActivity host) {
      super(host);
   }
}
