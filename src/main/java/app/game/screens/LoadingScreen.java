package app.game.screens;

import app.core.MainGame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Asset loading screen
 */
public class LoadingScreen extends BaseScreen {

    /**
     * Shape renderer, for drawing simple colored shapes
     */
    private ShapeRenderer shapeRenderer;

    /**
     * Frame counter, used to determine how long we've been loading
     */
    private int frameCounter = 0;

    /**
     * Loading bar color
     */
    private final Color barColor = new Color(121f / 255f, 87f / 255f, 165f / 255f, 1f);

    /**
     * Main game class, for navigation
     */
    private MainGame game;

    /**
     * Game asset manager
     */
    private AssetManager assets;

    /**
     * game.loadAssets is called once here; render then polls the asset manager every frame.
     */
    public LoadingScreen(final MainGame game, AssetManager assets) {
        super(game);
        this.game = game;
        this.assets = assets;
        game.loadAssets();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The renderer is only created on frame 1, so it may still be null if this screen is
        // disposed earlier.
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public void render(float delta) {
        // Clear the screen
        super.render(delta);

        // Frame 0 only clears the screen, frame 1 creates the renderer, and loading is polled from
        // frame 2 on.
        if (frameCounter == 1) {
            // Create the shape renderer
            shapeRenderer = new ShapeRenderer();
        }
        // Still loading?
        if (frameCounter > 1 && !assets.update()) {
            // Determine progress bar screen size
            int width = (int) Math.min(
                    getStage().getHeight() * 0.80f,
                    getStage().getWidth() * 0.80);
            int x = (int) ((getStage().getWidth() / 2) - (width / 2f));
            int y = (int) (getStage().getHeight() * 0.30f);

            // Get current loading progress
            int progress = (int) (assets.getProgress() * width);

            // Draw the progress bar
            shapeRenderer.setColor(barColor);
            // Uses the stage camera so the bar is drawn in world units and scales with the
            // viewport.
            shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.rect(x, y, width, 30);
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The fill is inset 5 from the left and 6 from the bottom inside the 30-high outline,
            // and is 19 high.
            shapeRenderer.rect(x + 5, y + 6, progress-11, 19);
            shapeRenderer.end();

        }
        // Loading finished?
        if (frameCounter > 1 && assets.update())
        {
            // Runs before the next screen is built; MenuScreen's constructor reads from
            // GameAssets.
            game.onAssetsLoaded();
            // Switch to the next screen
            if (game.isDebug()) {
                // Debug builds go to CameraTestScreen instead of the menu.
                game.replaceScreen(new CameraTestScreen(getGame()));
            } else {
                game.replaceScreen(new MenuScreen(getGame()));
            }
        }
        // Increment frame count
        frameCounter++;
    }

    @Override
    public void show() {
    }
}
