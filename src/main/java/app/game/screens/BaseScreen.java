package app.game.screens;

import app.core.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Base screen class, this has some common helpful functionality.
 */
public abstract class  BaseScreen implements Screen {

    /**
     * Main game class
     */
    private MainGame game;
    /**
     * Screen viewport
     */
    private ScalingViewport viewport;
    /**
     * 2D Scene graph stage
     */
    protected Stage stage;
    /**
     * Background clearing color
     */
    protected Color backgroundColor;

    /**
     * Creates screen
     * @param game Main game class, for navigation.
     */
    public BaseScreen(final MainGame game) {
        // Default world size is 768x1280, which is portrait.
        this(game, 768, 1280);
    }

    public MainGame getGame() {
        return game;
    }

    public Stage getStage() {
        return stage;
    }

    public void goBack() {
        // Only the screen currently shown may navigate, so a late callback from a screen that is
        // not current does nothing.
        if (game.getScreen() == this)
            game.popScreen();
    }

    public void setScreen(Screen screen) {
        if (game.getScreen() == this)
            game.pushScreen(screen);
    }

    /**
     * Initializes the screen
     * @param game The main game class, for navigation
     * @param worldWidth The screen viewport width
     * @param worldHeight The screen viewport height
     */
    public BaseScreen(final MainGame game, int worldWidth, int worldHeight) {
        this.game = game;
        // Stretch fills the whole window and can distort. For example, 768x1280 on a 1080x1920
        // window scales x by 1.40625 and y by 1.5.
        this.viewport = new ScalingViewport(Scaling.stretch, worldWidth, worldHeight);
        this.stage = new Stage(viewport);
        Gdx.app.log("screen", this.toString() + " created");
        // Copied so that changing backgroundColor never alters the shared Color.BLACK constant.
        backgroundColor = new Color(Color.BLACK);
    }

    @Override
    public void dispose() {
        // This frees the stage and the batch it created for itself.
        stage.dispose();
        Gdx.app.log("screen", this.toString() + " disposed");
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    public void pushScreen(Screen screen) {
        // Acts only when this screen is current, like setScreen, but it goes through
        // game.replaceScreen.
        if (game.getScreen() == this) game.replaceScreen(screen);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        // The color buffer is cleared every frame so the previous frame does not show through.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera, putting the world origin at the bottom-left.
        viewport.update(width, height, true);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // The stage gets input only while this screen is shown, so subclasses that override show
        // must call super.show().
        Gdx.input.setInputProcessor(this.stage);
    }

}
