package com.adventnet.nms.fe.common;

import java.util.Properties;
import java.util.Vector;

/**
 * Receives the changes of the objects of a module (the CVC_UPDATE updates of the BE) for the
 * views open on it.
 */
public interface UpdateHandler
{
	/**
	 * In the Vector forms the lists run in parallel: element i of each list belongs to the i-th
	 * key.
	 */
	public void update(String type, Vector keys);

	public void update(String type, Vector keys, Vector propsList);

	public void update(Vector types, Vector keys);

	public void update(Vector types, Vector keys, Vector propsList);

	public void update(Vector types, Vector keys, Vector propsList, Vector oldPropsList);

	public void update(String type, String key);

	public void update(String type, String key, Properties props);

	public void update(String type, String key, Properties props, Properties oldProps);
}
