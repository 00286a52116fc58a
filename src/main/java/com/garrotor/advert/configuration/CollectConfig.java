package com.garrotor.advert.configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectConfig {

    private List<String> includes;
    private List<String> excludes;
    private boolean collect;

    /**
     * loadFlags runs inside this constructor, before subclass field initializers run. Subclass
     * flag fields must have no initializer, or it would overwrite what loadFlags set.
     */
    public CollectConfig(List<String> includes, List<String> excludes) {
        readLists(includes, excludes);

        // if this config is disabled, don't init flags
        if (collect) {
            loadFlags();
        }
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Only entries starting with getPrefix() are kept. For example, includes ["location_latitude"]
     * gives collect true for location and false for battery.
     */
    private void readLists(List<String> includes, List<String> excludes) {
        if (includes != null) {
            for (String include : includes) {
                if (include.startsWith(getPrefix())) {
                    if (this.includes == null) {
                        this.includes = new ArrayList<>();
                    }
                    this.includes.add(include);
                }
            }
        }

        if (excludes != null) {
            for (String exclude : excludes) {
                if (exclude.startsWith(getPrefix())) {
                    if (this.excludes == null) {
                        this.excludes = new ArrayList<>();
                    }
                    this.excludes.add(exclude);
                }
            }
        }

        // collect by default when no include list is given;
        // an explicit include or exclude of the prefix itself overrides that
        this.collect = includes == null || includes.isEmpty();

        if (this.includes != null && this.includes.contains(getPrefix())) {
            this.collect = true;
        } else if (this.excludes != null && this.excludes.contains(getPrefix())) {
            this.collect = false;
        } else if (this.includes != null) {
            // an included child key of this group also enables collecting
            this.collect = true;
        }
    }

    /**
     * Checks if a element is enabled or disabled, combining different include/exclude configs.
     * @param key identifier, e.g. "location_latitude"
     * @return {@code true} when entry must be included in a payload or there is no instruction to disable it, {@code false} otherwise
     */
    protected boolean isCollectEnabled(String key) {
        // An explicit include wins over an exclude. With no exclude list every key is on, even
        // keys missing from the includes.
        return (includes != null && includes.contains(key)) || (excludes == null || !excludes.contains(key));
    }

    abstract void loadFlags();

    abstract String getPrefix();
}
