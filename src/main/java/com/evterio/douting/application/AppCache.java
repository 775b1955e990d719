package com.evterio.douting.application;

import com.evterio.douting.service.PlayService;

/**
 * App-wide state: the bound PlayService. SplashActivity stores it when the service connects;
 * it is null until then and again after PlayService.quit().
 */
public class AppCache {
    private static PlayService sPlayService;

    public static PlayService getPlayService() {
        return sPlayService;
    }

    public static void setPlayService(PlayService playService) {
        sPlayService = playService;
    }
}
