package com.pritalia.datas;

import com.pritalia.datas.bean.CenterInfo;

/**
 * The mall in memory: its config and infos. load() fills both through DataManager (stored copy,
 * else the bundled asset, and a background refresh of the stored copy for the next start).
 */
public class Centre {

    private static final Centre INSTANCE = new Centre();

    private Config config;
    private CenterInfo infos;

    public static Centre getInstance() {
        return INSTANCE;
    }

    public void load(DataManager dataManager) {
        config = dataManager.getMallConfig();
        infos = dataManager.getMallInfos();
    }

    public Config getConfig() {
        return config;
    }

    public CenterInfo getInfos() {
        return infos;
    }
}
