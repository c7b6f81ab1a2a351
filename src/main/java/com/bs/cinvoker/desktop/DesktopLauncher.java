/*
 * Desktop entry point: opens a 720 by 360 window titled cinvoker on the LWJGL3 backend and runs
 * Main with the desktop ads controller.
 */
package com.bs.cinvoker.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bs.cinvoker.Main;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("cinvoker");
        config.setWindowedMode(720, 360);
        new Lwjgl3Application(new Main(new DesktopAdsController()), config);
    }
}
