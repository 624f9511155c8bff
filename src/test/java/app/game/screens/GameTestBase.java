/*
 * Runs the real MainGame on libGDX's headless backend and drives it frame by frame. startBackend
 * installs the fakes once per JVM, and clearState wipes preferences, saves and the platform mock
 * before each test. launch and play bring the game to the menu or to a level. The helpers then act
 * as a user would: tap goes through the stage's hit test, and find, text, shows and styled search
 * the actor tree for what is on screen, while field reads private state.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.MainGame;
import app.core.PlatformService;
import app.desktop.DesktopPurchaseManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

/**
 * Starts the game as the desktop launcher does, on the headless backend: GL is a mock, the screen
 * is 768x1280, audio gives Mockito mocks, and the platform services are a mock to verify.
 */
public abstract class GameTestBase {
    /**
     * Static, so the backend and its fakes are set up once and shared by every test class in the
     * run.
     */
    protected static HeadlessApplication app;
    /**
     * A mock that receives the Gdx.app log calls, so tests can verify what was logged.
     */
    static ApplicationLogger logger;

    protected MainGame game;
    protected PlatformService platform;
    protected DesktopPurchaseManager billing;

    @BeforeClass
    public static void startBackend() {
        // JUnit runs this once per test class; later classes reuse the backend already made.
        if (app != null)
            return;
        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        // A negative rate keeps the backend's own loop from rendering, so frames happen only when
        // a test calls game.render.
        cfg.updatesPerSecond = -1;
        cfg.preferencesDirectory = ".prefs-test/";
        // The application's listener does nothing; the tests create and render the game
        // themselves.
        app = new HeadlessApplication(new ApplicationAdapter() {}, cfg);
        GL20 gl = mock(GL20.class);
        // Non-zero handles, since libGDX treats a zero shader or program handle as a failure.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 into the status buffer, so every shader compiles and links as successful in
        // ShaderProgram.
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        // A spy keeps the headless graphics but lets the size and the frame time be fixed.
        Gdx.graphics = spy(Gdx.graphics);
        doReturn(768).when(Gdx.graphics).getWidth();
        doReturn(1280).when(Gdx.graphics).getHeight();
        // 0.05 seconds per frame, the same step that advance counts with, so game time and loop
        // time agree.
        doReturn(0.05f).when(Gdx.graphics).getDeltaTime();
        Gdx.audio = mock(Audio.class);
        // A new mock for each file, so each loaded sound or music asset can be verified on its
        // own.
        when(Gdx.audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
        when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        logger = mock(ApplicationLogger.class);
        Gdx.app.setApplicationLogger(logger);
    }

    @Before
    public void clearState() {
        // Cleared and flushed so each test starts from default settings; the save folder goes too,
        // so no level resumes.
        prefs().clear();
        prefs().flush();
        Gdx.files.local("saves").deleteDirectory();
        // A fresh mock for each test, so verify counts never carry over; it is also put into the
        // static MainGame.platform that the game calls.
        platform = mock(PlatformService.class);
        MainGame.platform = platform;
    }

    protected static Preferences prefs() {
        return Gdx.app.getPreferences("com.minikara.belrilia");
    }

    /**
     * Creates the game and renders until the loading screen has opened the next screen.
     */
    protected void launch(boolean debug) {
        game = new MainGame(debug);
        billing = new DesktopPurchaseManager();
        game.purchaseManager = billing;
        game.create();
        // Assets load in the background, so render runs until the loading screen has moved on,
        // giving up after 500 frames; the yield lets the loading thread run between frames.
        for (int i = 0; i < 500 && game.getScreen() instanceof LoadingScreen; i++) {
            game.render();
            Thread.yield();
        }
    }

    /**
     * Starts the game, skips the tutorial and opens the play screen of the saved level.
     */
    protected PlayScreen play(int level) {
        // isShowOnboarding set to true marks the tutorial as already shown, so Start opens the
        // level directly.
        prefs().putInteger("levelIndex", level).putBoolean("isShowOnboarding", true).flush();
        launch(false);
        // The short waits let the menu come in before Start is tapped and let the level's opening
        // transition end before the screen is returned.
        advance(0.1f);
        tap(text(stage(), "Start"));
        advance(3);
        return (PlayScreen) game.getScreen();
    }

    protected void advance(float seconds) {
        // With the fixed 0.05 frame time, one second is about twenty frames, and float steps can
        // shift the count by one; posted runnables run before each frame.
        for (float t = 0; t < seconds; t += 0.05f) {
            app.executeRunnables();
            game.render();
        }
    }

    protected Stage stage() {
        // Assumes the current screen is a BaseScreen.
        return ((BaseScreen) game.getScreen()).getStage();
    }

    /**
     * A touch down and up at the actor's centre, through the stage's hit test.
     */
    protected static void tap(Actor actor) {
        // The actor's centre goes to screen coordinates, which the stage maps back when it
        // hit-tests, so an actor covered by another doesn't receive the tap.
        Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
        actor.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    protected static <T extends Actor> T find(Stage stage, Class<T> type, Predicate<T> test) {
        T found = find(stage.getRoot(), type, test);
        assertNotNull("no such " + type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        // Children are walked from last to first, so the actor drawn on top is found first; each
        // child is tested itself before the search descends into it.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor a = group.getChildren().get(i);
            if (type.isInstance(a) && a.isVisible() && test.test((T) a))
                return (T) a;
            if (a instanceof Group) {
                T found = find((Group) a, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static Label text(Stage stage, String text) {
        // An exact match that fails the test when absent; shows, below, only checks whether some
        // label contains the text.
        return find(stage, Label.class, l -> l.getText().toString().equals(text));
    }

    protected static boolean shows(Stage stage, String text) {
        return find(stage.getRoot(), Label.class, l -> l.getText().toString().contains(text)) != null;
    }

    protected static Button styled(Stage stage, String style) {
        // Matches the button whose style is the very instance the skin holds under that name; an
        // unknown name gives null and matches nothing.
        return find(stage, Button.class, b -> GameAssets.skin.optional(style, b.getStyle().getClass()) == b.getStyle());
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones; a
            // missing field fails the test.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            fail(e.toString());
            return null;
        }
    }
}
