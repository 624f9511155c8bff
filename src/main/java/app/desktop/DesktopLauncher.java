/*
 * Builds the game, fills in the desktop platform and purchase manager, and opens the window.
 */
package app.desktop;

import app.core.MainGame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window; the argument "debug" opens the camera test screen.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        MainGame game = new MainGame(args.length > 0 && args[0].equals("debug"));
        // Both must be in place before the application starts, since starting it runs the game's
        // create.
        MainGame.platform = new DesktopPlatform();
        game.purchaseManager = new DesktopPurchaseManager();

        // The window keeps the world's shape: 540/900 and 768/1280 both come to 0.6.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Belrilia");
        // The screens lay out a 768x1280 portrait world.
        config.setWindowedMode(540, 900);
        new Lwjgl3Application(game, config);
    }
}
