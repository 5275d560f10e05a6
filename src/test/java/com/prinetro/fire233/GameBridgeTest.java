package com.prinetro.fire233;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameBridgeTest extends GameTestSupport {

    @Test
    public void checkInterfaceListsTheRegisteredActions() throws Exception {
        startGame();
        String actions = page.checkInterface();
        assertTrue(actions, actions.contains("\"App\":[\"backToApp\",\"checkInterface\",\"goToUrl\",\"logout\",\"switchAccount\"]"));
        assertEquals("https://portal.example/xdpt/game/index/", shadowOfUrl());
    }

    private String shadowOfUrl() {
        return org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl();
    }
}
