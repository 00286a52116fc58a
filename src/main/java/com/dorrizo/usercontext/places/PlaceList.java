/*
 * Holds a collection of PlaceInternal items and checks a Place against it; the check either
 * returns true or throws, so it never returns false.
 */
package com.dorrizo.usercontext.places;

import com.ralrelix.internal.LoggerFactory;
import com.ralrelix.proximity.impl.PlaceInternal;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.common.ItemCollection;

import java.util.Iterator;

public class PlaceList extends ItemCollection<PlaceInternal> {
	static {
		LoggerFactory.getLogger(PlaceList.class.getName());
	}

	public final boolean validatePlace(Place place) {
		if ((place instanceof OrganizationPlace)) {
			// Only emptiness matters here: one element is taken and any element makes an
			// OrganizationPlace fail, so a one-item list throws while an empty list returns true.
			Iterator<PlaceInternal> iterator = iterator();
			if (iterator.hasNext()) {
				iterator.next();
				throw new RuntimeException("Use a mapper to map InternalPlace to Place");
			}
		}
		return true;
	}
}
