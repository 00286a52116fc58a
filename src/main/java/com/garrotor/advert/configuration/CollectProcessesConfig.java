/*
 * Turns include and exclude lists into a single flag for the processes_list key, computed only
 * when the processes group is collected.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectProcessesConfig extends CollectConfig {

    private static final String PROCESSES_PREFIX = "processes";
    private static final String PROCESSES_LIST_KEY = PROCESSES_PREFIX + "_" + "list";

    private boolean processes;

    public CollectProcessesConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return PROCESSES_PREFIX;
    }

    @Override
    void loadFlags() {
        // An exclude of processes_list alone leaves the group on but this flag false.
        processes = isCollectEnabled(PROCESSES_LIST_KEY);
    }

    public boolean isProcesses() {
        return processes;
    }
}
