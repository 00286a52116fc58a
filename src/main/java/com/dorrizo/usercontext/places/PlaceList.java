package com.dorrizo.usercontext.places;

import com.a.a.b.f.b;
import com.ralrelix.internal.LoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.common.ItemCollection;

import java.util.Iterator;

public class PlaceList extends ItemCollection<b> {
	static {
		LoggerFactory.getLogger(PlaceList.class.getName());
	}

	public final boolean validatePlace(Place place) {
		if ((place instanceof OrganizationPlace)) {
			Iterator<b> iterator = iterator();
			if (iterator.hasNext()) {
				iterator.next();
				throw new RuntimeException("Use a mapper to map InternalPlace to Place");
			}
		}
		return true;
	}
}
