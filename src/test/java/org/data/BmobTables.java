/*
 * Holds the TABLES map's own lock while emptying it.
 */
package org.data;

/**
 * Empties the table-store replacement between tests.
 */
public class BmobTables {

	public static void clear() {
		synchronized (BmobObject.TABLES) {
			BmobObject.TABLES.clear();
		}
	}
}
