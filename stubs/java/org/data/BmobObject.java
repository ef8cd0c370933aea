/*
 * Keeps saved rows in a static per-table list that BmobQuery reads, only while this process runs;
 * save adds a row once, with a sequential id.
 */
package org.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for a row of the cloud table store (the store is not reachable here): rows live in
 * this process, per table, once saved.
 */
public class BmobObject {

	static final Map<String, ArrayList<BmobObject>> TABLES = new HashMap<String, ArrayList<BmobObject>>();
	private static int nextId = 1;

	private final String table;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private String objectId;

	public BmobObject(String table) {
		this.table = table;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	Object get(String key) {
		return values.get(key);
	}

	/**
	 * Stores the row and gives it an object id.
	 */
	public void save() throws BmobException {
		synchronized (TABLES) {
			if (objectId == null) {
				objectId = String.format("obj%08d", nextId++);
				ArrayList<BmobObject> rows = TABLES.get(table);
				if (rows == null) {
					rows = new ArrayList<BmobObject>();
					TABLES.put(table, rows);
				}
				rows.add(this);
			}
		}
	}

	public String getObjectId() {
		return objectId;
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public BmobFile getBmobFile(String key) throws BmobException {
		Object value = values.get(key);
		if (!(value instanceof BmobFile)) {
			throw new BmobException("column " + key + " of " + table + " holds no file");
		}
		return (BmobFile) value;
	}
}
