package com.ralrelix.internal.experience.resolve;

import com.ralrelix.internal.persistance.PersistenceStore;

/**
 * A POJO for wrapping the visitID so that it can be passed to the RESTful layer for Experiences Resolve
 * requests.
 *
 */
public final class VisitIdProvider {

    private PersistenceStore store;

    public VisitIdProvider(PersistenceStore persistence) {
        this.store = persistence;
    }

    public String getVisitId() {
        return "" + store.getVisitId();
    }
}
