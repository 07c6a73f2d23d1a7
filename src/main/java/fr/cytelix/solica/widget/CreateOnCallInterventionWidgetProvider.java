/*
 * Draws each home-screen widget from the configuration saved by
 * CreateOnCallInterventionConfigureActivity. updateWidget parses the stored
 * target|company|typeId|color string and looks up the intervention type and the user. It then
 * installs a layout whose tap opens the app with those values as extras; any missing piece falls
 * back to showEmptyWidget. onDeleted erases the saved configuration of removed widgets.
 */
package fr.cytelix.solica.widget;

import app.dao.DatabaseQueries;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;

import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.model.dao.TypeDao;
import fr.cytelix.solica.users.AppModule;

import config.WidgetConfig;

public class CreateOnCallInterventionWidgetProvider extends AppWidgetProvider
{
	@Override
	public final void onDeleted (Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		for(int appWidgetId : appWidgetIds)
		{
			CreateOnCallInterventionConfigureActivity.saveWidgetConfig(context, appWidgetId, null);
		}
	}

	@Override
	public final void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for(int appWidgetId : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}


	public static void updateWidget (Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		int defaultWidgetId = CreateOnCallInterventionConfigureActivity.DEFAULT_WIDGET_ID;
		SharedPreferences prefs = context.getSharedPreferences("fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity",
			Context.MODE_PRIVATE);
		String key = "widget_" + appWidgetId;
		String value = prefs.getString(key, null);

		// Stored as target|company|typeId|color
		WidgetConfig config;
		String[] parts;
		// Needs target, company and typeId. String.split drops trailing empty fields, so "t|c|42|"
		// with no color gives three parts, while "t|c||" gives two and the widget shows as empty.
		if(!TextUtils.isEmpty(value) && (parts = value.split("\\|")).length >= 3)
		{
			Integer color;
			try
			{
				// A missing, empty or literal "null" fourth field means no color; a value
				// Color.parseColor rejects is logged and also treated as no color instead of
				// failing the update.
				if(parts.length > 3 && !TextUtils.isEmpty(parts[3]) && !"null".equalsIgnoreCase(parts[3]))
				{
					color = Color.parseColor(parts[3]);
				}
				else
				{
					color = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				color = null;
			}
			config = new WidgetConfig(parts[0], parts[1], parts[2], color);
		}
		else
		{
			config = null;
		}

		if(config == null)
		{
			showEmptyWidget(context, appWidgetManager, appWidgetId);
			return;
		}

		Type type =  null;
		try
		{
			// A failed lookup is logged and leaves type null, which leads to the empty widget
			// below.
			type = TypeDao.instance.findLatestByTypeId(config.typeId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		User user = DatabaseQueries.findUserByEmail(config.target, config.company);
		if(type == null || user == null)
		{
			showEmptyWidget(context, appWidgetManager, appWidgetId);
			return;
		}

		RemoteViews views = null;

		if(config.color != null)
		{
			views = new RemoteViews(context.getPackageName(), 2131558550);
			views.setInt(2131362322, "setColorFilter", config.color);

			// Compute visible contrast color
			int c = config.color;
			// Luma-weighted brightness scaled to 0..1. Example: #3366CC gives (51·0.299 +
			// 102·0.587 + 204·0.114)/255 ≈ 0.39, so the text is white; anything above 0.5 gets
			// black text.
			double brightness = (Color.blue(c) * 0.114 + (Color.green(c) * 0.587 + Color.red(c) * 0.299)) / 255.0;
			int contrastColor = brightness > 0.5 ? Color.BLACK : Color.WHITE;

			views.setTextColor(2131362937, contrastColor);
			views.setTextColor(2131362942, contrastColor);
			views.setTextColor(2131362861, contrastColor);
		}
		else
		{
			views = new RemoteViews(context.getPackageName(), 2131558549);
		}

		views.setTextViewText(2131362942, type.label);
		views.setTextViewText(2131362861, user.companyName);

		Intent intent = AppModule.SOLI.createIntent(context);
		intent.putExtra("createInterventionTypeId", type.typeId);
		intent.putExtra("target", config.target);
		intent.putExtra("company", config.company);

		// The widget id as request code keeps one PendingIntent per widget; with a shared code,
		// FLAG_UPDATE_CURRENT would give every widget the extras of the last one drawn.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(2131362639, pendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Shows a placeholder message in the plain layout with no tap action, used when the
	 * configuration is missing or its type or user cannot be found.
	 */
	public static void showEmptyWidget (Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), 2131558549);
		views.setTextViewText(2131362942, context.getString(2131822031));
		views.setOnClickPendingIntent(2131362639, null);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
