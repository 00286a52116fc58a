/*
 * Entry point for proximity service calls: each public method builds a new handler for one request
 * type and calls its submit, passing along the shared transport and JSON mapper. The sighting and
 * transmitter handlers extend RequestHandler, whose submit runs the work on an executor and
 * returns at once. Those methods therefore return before any network call, and their results
 * arrive only through the callback. The six collaborators are set once in the constructor and only
 * read afterwards. Only the iBeacon resolution handler gets the persistence store, application id
 * and places manager; the others need just the REST client.
 */
package com.ralrelix.proximity.core.service.api;

import com.ralrelix.internal.ibeacon.PostIBeaconSightingsHandler;
import com.ralrelix.internal.ibeacon.PostiBeaconSightingsRequest;
import com.ralrelix.internal.ibeacon.ResolveIBeaconHandler;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.persistance.PersistenceStore;
import com.ralrelix.internal.places.PlacesManager;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.service.handler.PostSightingsHandler;
import com.ralrelix.proximity.core.service.handler.ResolveTransmittersFallbackHandler;
import com.ralrelix.proximity.core.service.handler.ResolveTransmittersHandler;
import com.ralrelix.protocol.ibeacon.BeaconRegion;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveIBeaconRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;

import java.util.List;

public final class ProximityServiceApi
{
    private HttpTransport transport;
    private RestClient restClient;
    private JsonMapper jsonMapper;
    private PersistenceStore persistence;
    private String appId;
    private PlacesManager places;

    /**
     * The arguments are stored as given, with no null checks, and every handler receives the same
     * transport and mapper instances.
     */
    public ProximityServiceApi(HttpTransport mobileTransportVariant, RestClient restClient, JsonMapper jsonMapper, PersistenceStore persistence, String appId, PlacesManager places)
    {
        this.transport = mobileTransportVariant;
        this.restClient = restClient;
        this.jsonMapper = jsonMapper;
        this.persistence = persistence;
        this.appId = appId;
        this.places = places;
    }

    /**
     * A new handler is created for each call, so separate requests share no handler object.
     */
    final public void postSightings(PostSightingsRequest request, final ProximityCallback<EmptyResponse> callback)
    {
    	(new PostSightingsHandler(this.restClient)).submit(request, callback, this.transport, this.jsonMapper);
    }

    final public void resolveTransmitters(ResolveTransmittersRequest request, final ProximityCallback<ResolveTransmittersResponse> callback)
    {
        (new ResolveTransmittersHandler(this.restClient)).submit(request, callback, this.transport, this.jsonMapper);
    }
    
    /**
     * Uses the same request and response types as resolveTransmitters, but calls the fallback URL.
     * A failing HTTP status is reported as the error code itself rather than the fixed code 100.
     */
    final public void resolveTransmittersAlt(ResolveTransmittersRequest request, final ProximityCallback<ResolveTransmittersResponse> callback)
    {
        (new ResolveTransmittersFallbackHandler(this.restClient)).submit(request, callback, this.transport, this.jsonMapper);
    }
    
    final public void resolveIBeacon(String uuid, Integer major, Integer minor, final ProximityCallback<List<BeaconRegion>> callback)
    {
    	// Wraps the three identifiers in a fresh request; major and minor are boxed Integers, so
    	// null can be passed and reaches the setters as is.
    	ResolveIBeaconRequest request = new ResolveIBeaconRequest();
    	request.setUuid(uuid);
    	request.setMajor(major);
    	request.setMinor(minor);
    	(new ResolveIBeaconHandler(this.restClient, this.persistence, this.appId, this.places)).submit(request, callback, this.transport, this.jsonMapper);
    }
    
    final public void postIBeaconSightings(final PostiBeaconSightingsRequest request, final ProximityCallback<EmptyResponse> callback)
    {
    	(new PostIBeaconSightingsHandler(this.restClient)).submit(request, callback, this.transport, this.jsonMapper);
    }
}
