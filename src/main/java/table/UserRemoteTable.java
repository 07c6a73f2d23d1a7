package table;

/**
 * A table of server objects stored per local user (each row has a USER_ID): n() is the table
 * name and d() the column holding the server's id of a row (see UserRemoteElementDao).
 */
public interface UserRemoteTable extends RemoteTable {
    String n();

    String d();
}
