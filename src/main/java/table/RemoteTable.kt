package table

import app.table.TableDefinition

/**
 * A table whose rows mirror server objects: each row carries the server's id in its own column
 * (see androidx.work.n_2 for the Loka and Solica models).
 */
interface RemoteTable : TableDefinition
