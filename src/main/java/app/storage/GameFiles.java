/*
 * Maps each level's asset path to its save in local storage. It opens a level as a LevelModel,
 * either from that save or fresh from the asset file.
 */
package app.storage;

import belrilia.BelriliaModel;
import belrilia.LevelModel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

/**
 * Level files come with the game's assets; a level's progress is saved in local storage.
 */
public class GameFiles {

    /**
     * The local save of the level at that asset path.
     */
    public static FileHandle handleFor(String levelPath) {
        // For example, levels/level2.json is saved as saves/levels/level2.json.
        return Gdx.files.local("saves/" + levelPath);
    }

    /**
     * Resumes the saved progress when there is a save, else starts the level from its asset file.
     * A save that can't be read throws.
     */
    public static LevelModel loadPuzzle(String levelPath) {
        Json json = new Json();
        FileHandle save = handleFor(levelPath);
        LevelModel puzzle;
        if (save.exists()) {
            puzzle = json.fromJson(LevelModel.class, save);
        } else {
            puzzle = new LevelModel(json.fromJson(BelriliaModel.class, Gdx.files.internal(levelPath)));
        }
        // Both branches end alike: the model's grid is built first, then the level's grids are set
        // up from it.
        puzzle.getModel().buildGrid();
        puzzle.initGrids();
        return puzzle;
    }
}
