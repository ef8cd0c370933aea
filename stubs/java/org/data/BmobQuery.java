/*
 * Filters this process's saved rows by equality and optionally sorts them by an integer column,
 * descending; find returns at once, with no network.
 */
package org.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for a query on the cloud table store (the store is not reachable here): equality
 * filters and a descending order over the rows saved in this process.
 */
public class BmobQuery {

	private final String table;
	private final Map<String, Object> equals = new LinkedHashMap<String, Object>();
	private String descendingKey;

	public BmobQuery(String table) {
		this.table = table;
	}

	public void whereEqualTo(String key, Object value) {
		equals.put(key, value);
	}

	public void orderByDescending(String key) {
		descendingKey = key;
	}

	public ArrayList<BmobObject> find() throws BmobException {
		ArrayList<BmobObject> result = new ArrayList<BmobObject>();
		synchronized (BmobObject.TABLES) {
			ArrayList<BmobObject> rows = BmobObject.TABLES.get(table);
			if (rows != null) {
				for (BmobObject row : rows) {
					boolean match = true;
					for (Map.Entry<String, Object> entry : equals.entrySet()) {
						Object value = row.get(entry.getKey());
						if (value == null || !value.equals(entry.getValue())) {
							match = false;
							break;
						}
					}
					if (match) {
						result.add(row);
					}
				}
			}
		}
		if (descendingKey != null) {
			Collections.sort(result, new Comparator<BmobObject>() {
				@Override
				public int compare(BmobObject a, BmobObject b) {
					return Integer.compare(b.getInt(descendingKey), a.getInt(descendingKey));
				}
			});
		}
		return result;
	}
}
