package com.ralrelix.internal.experience.resolve;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.internal.ApplicationInterface;
import com.ralrelix.internal.SdkInternal;
import com.ralrelix.internal.experience.ExperienceStore;
import com.ralrelix.internal.persistance.PreferencesProxy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A nexus class that provides access to the various entities that are necessary for the Experience module.
 *
 */
public final class ExperienceManager {

    private ExperienceResolver resolver;
    private VisitIdProvider visitIdProvider;
    private ExperienceStore store;
    private Executor executor;

    private static ExperienceManager instance;

    /**
     * Creates the singleton instance of ExperienceManager if it does not exist yet.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            final ExperienceManager experienceManager = new ExperienceManager();
            SdkInternal beaconSdkInternal = SdkInternal.getInstance();
            ApplicationInterface.getInstance();
            experienceManager.visitIdProvider = new VisitIdProvider(beaconSdkInternal.getPersistence());
            experienceManager.resolver = new ExperienceResolver(experienceManager.visitIdProvider, beaconSdkInternal.getRestContext());

            experienceManager.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public final Thread newThread(Runnable r) {
                    return new Thread(r, "ExperiencePropertyChangeNotify");
                }
            });
            SharedPreferences prefs = ApplicationInterface.getContext().getSharedPreferences("Experience_Storage_File", Context.MODE_PRIVATE);
            PreferencesProxy proxy = new PreferencesProxy(prefs, experienceManager.executor);
            experienceManager.store = new ExperienceStore(proxy);
            instance = experienceManager;
        }
    }

    public static synchronized ExperienceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Experience factory initializeApplicationContext not called.");
        }
        return instance;
    }

    private ExperienceManager() {
    }

    public ExperienceResolver getResolver() {
        return resolver;
    }

    public ExperienceStore getStore() {
        return store;
    }

}
