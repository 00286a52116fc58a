package com.zalsavo.faar.service.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemCollection<T> implements Iterable<T> {

	private final List<T> items = new ArrayList<T>();

	public final void add(final T item) {
		items.add(item);
	}

	@Override
	public final Iterator<T> iterator() {
		return items.iterator();
	}
}
