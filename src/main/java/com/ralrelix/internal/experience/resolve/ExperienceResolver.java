package com.ralrelix.internal.experience.resolve;

import com.ralrelix.android.Visit;
import com.ralrelix.experience.internal.protocol.ExperienceResolveResponse;
import com.ralrelix.internal.experience.protocol.VisitResolveRequest;
import com.ralrelix.internal.rest.context.RestContext;
import com.ralrelix.proximity.ProximityCallback;

import java.util.Set;

/**
 * An internal utility for making rest calls to the Experiences service in order to resolve experiences for
 * a given {@code Visit}.
 */
public final class ExperienceResolver {

    private RestContext restContext;
    private VisitIdProvider visitIdProvider;

    public ExperienceResolver(VisitIdProvider visitIdProvider, RestContext restContext) {
        this.visitIdProvider = visitIdProvider;
        this.restContext = restContext;
    }

    /**
     * Submits a REST request to resolve experiences for a given {@code Visit}.
     *
     * @param visit     the {@code Visit} to resolve the experience for.
     * @param analyticsID the Analytics ID to match in experience resolution
     * @param rules     the rule ids to include in the request
     * @param callback  the ProximityCallback object to notify of success or failure.
     */
    public void resolve(final Visit visit, final String analyticsID, final Set<String> rules, final ProximityCallback<ResolvedExperience> callback) {
        final VisitResolveRequest visitResolveRequest = new VisitResolveRequest(visit, analyticsID, rules);


        restContext.getClient()
                .post(visitIdProvider.getVisitId(),
                        visitResolveRequest, ExperienceResolveResponse[].class,
                        new ProximityCallback<ExperienceResolveResponse[]>() {
                            @Override
                            public void onSuccess(ExperienceResolveResponse[] internalExperienceResolveResponse) {
                                if (internalExperienceResolveResponse != null && internalExperienceResolveResponse.length > 0) {
                                    // Only the first response is used.
                                    callback.onSuccess(new ResolvedExperience(visit, internalExperienceResolveResponse[0]));
                                } else {
                                    callback.onSuccess(
                                            new ResolvedExperience(visit, null));
                                }
                            }

                            @Override
                            public void onFailure(int responseCode, String errorMessage) {
                                callback.onFailure(responseCode, errorMessage);
                            }
                        });
    }

}
