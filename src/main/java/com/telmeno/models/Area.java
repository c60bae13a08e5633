/*
 * Site that adds itself to a shared static registry when constructed; findById scans that list in
 * insertion order, so with duplicate ids the first registered area wins, and an unknown id gives
 * null.
 */
package com.telmeno.models;

import java.util.ArrayList;
import java.util.List;

public class Area extends Site {
	public static List<Area> registry = new ArrayList<Area>();
	public static Area currentArea = null;
	private int hitCount = 0;
	private int missCount = 0;
	private boolean active = false;

	public Area(int siteId, int prio, String siteName) {
		this.siteId = siteId;
		this.priority = prio;
		this.siteName = siteName;
		registry.add(this);
	}

	public static Area findById(int id) {
		for (Area a : registry)
			if (a.siteId == id)
				return a;
		return null;
	}
}
