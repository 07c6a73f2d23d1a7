/*
 * Value holder whose final fields carry a title, an untyped list of entries and an AppModule, all
 * assigned once by the constructor.
 */
package fr.cytelix.solica.controller;

import fr.cytelix.solica.users.AppModule;

import java.util.List;

public final class SessionData
{
	public final AppModule module;
	public final String title;
	public final List entries;

	public SessionData(String title, List entries, AppModule module)
	{
		this.title = title;
		this.entries = entries;
		this.module = module;
	}
}
