/*
 * An empty abstract base, so its subclasses implement the SqlMigration interface.
 */
package fr.cytelix.solica.model.dao;

import app.badge.SqlMigration;

public abstract class DaoBase implements SqlMigration {
}
