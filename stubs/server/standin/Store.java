// Stand-in for the backend's database: the stand-in's in-memory tables (see StandIn).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** In-memory tables of JSON rows, an id counter, and the uploaded files. */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long lastId = 1000;

	public synchronized long nextId() {
		return ++lastId;
	}

	/** The rows of a table, the live list. */
	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of a table whose key holds the value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (value.equals(row.optString(key))) {
				return row;
			}
		}
		return null;
	}

	/** Keeps an uploaded file and returns its id. */
	public synchronized String putFile(byte[] content) {
		String id = String.valueOf(nextId());
		files.put(id, content);
		return id;
	}

	public synchronized byte[] file(String id) {
		return files.get(id);
	}
}
