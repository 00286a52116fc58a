package com.ralrelix.internal.experience.protocol;

import com.ralrelix.android.Visit;

import java.util.Set;

/**
 * The body of an experience resolve request: the visit, the analytics id and the rules to match.
 */
public final class VisitResolveRequest {

    private String placeId;
    private String visitId;
    private long arrivalTime;
    private long departureTime;
    private String analyticsId;
    private Set<String> rules;

    public VisitResolveRequest(final Visit visit, final String analyticsID, final Set<String> rules) {
        this.placeId = visit.getPlace().getIdentifier();
        this.visitId = visit.getVisitID();
        this.arrivalTime = visit.getArrivalTimeInMillis();
        this.departureTime = visit.getDepartureTimeInMillis();
        this.analyticsId = analyticsID;
        this.rules = rules;
    }
}
