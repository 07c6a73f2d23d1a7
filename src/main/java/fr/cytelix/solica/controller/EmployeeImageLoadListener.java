/*
 * Load-failure handling for an employee image. It reports the exception to AnalyticsTracker. When
 * an employee is known, it posts a TaskRunnable with code 26 onto the image view's message queue
 * and returns true. Without an employee it posts nothing and returns false.
 */
package fr.cytelix.solica.controller;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

import fr.cytelix.alia.model.Employee;

import loading.ResourceListener;
import app.callbacks2.TaskRunnable;
import app.badge.AnalyticsTracker;

public final class EmployeeImageLoadListener implements ResourceListener
{
    public final DrawerActivity activity;
    public final Employee employee;
    public final ImageView imageView;

    public EmployeeImageLoadListener(DrawerActivity activity, Employee employee, ImageView imageView)
    {
        this.activity = activity;
        this.employee = employee;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
    }

    @Override
    public final boolean onLoadFailed(GlideException e) {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logException(e);

        if (employee == null) return false;

        imageView.post(new TaskRunnable(this, employee, imageView, 26));

        return true;
    }
}
