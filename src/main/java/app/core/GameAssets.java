/*
 * Static holders that the whole game reads: the service objects and the loaded skin and atlas,
 * which stay null until MainGame sets them, plus the fixed sizes of the boards and the path of
 * each level file.
 */
package app.core;

import belrilia.PlayerProgress;
import belrilia.PurchaseSystem;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Shared game state. MainGame fills it: the services in create(), skin and atlas once loading ends.
 */
public class GameAssets {
    public static Skin skin;
    public static TextureAtlas spriteAtlas;
    public static SoundManager sounds;
    public static PlayerProgress player;
    public static PurchaseSystem purchases;

    /**
     * Column labels of the quote board, capitals from 'A'.
     */
    public static final String alphabet = "ABCDEFGHIJKLMNOPQRST";
    /**
     * Most rows of quote cells.
     */
    public static final int wordLength = 9;
    /**
     * Columns of the word grid, unless a longer word widens it.
     */
    public static final int gridSize = 8;
    static final int levelCount = 3;

    /**
     * Level files are levels/level1.json and on; after the last one the first comes again.
     */
    public static String getLevelPath(int index) {
        // The index wraps round the three files: index 4 gives 4 % 3 + 1 = 2, so
        // levels/level2.json, and index 3 comes back to levels/level1.json.
        return "levels/level" + (index % levelCount + 1) + ".json";
    }

    /**
     * The store's public key. This build has none.
     */
    public static String getKey() {
        return "";
    }
}
