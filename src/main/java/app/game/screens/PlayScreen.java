/*
 * Runs one level of a word puzzle: it loads the level's puzzle model, builds a screen with a word
 * board, a vertically scrolling letter grid, a clue row with navigation and hint buttons, and an
 * on-screen keyboard. Every input path (keyboard widget, physical keys, grid taps, board taps,
 * hints) changes the shared cursor held by the puzzle. Each then re-syncs the views through
 * refreshClue, highlightWord or refreshBoard. Letter entry fills the cursor cell and its linked
 * cells, checks rows and crosses for matches, plays animations and ends in checkSolved, which
 * advances the player and opens the completion dialog. Pause and hide write the puzzle as JSON
 * unless the level is a tutorial or already finished.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.MainGame;
import app.core.PlatformService;
import app.storage.GameFiles;

import belrilia.LevelModel;

import app.ui.BelriliaBoard;
import app.ui.Effects;
import app.ui.HintButton;
import app.ui.HintGuide;
import app.ui.InfoDialog;
import app.ui.LevelCompleteDialog;
import app.ui.OnScreenKeyboard;
import app.ui.SettingsDialog;
import app.ui.WordGrid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.List;


/**
 * Nearly all behaviour lives in anonymous listeners built in the constructor; they read and write
 * these fields directly, so a field's value depends on which listener last ran.
 */
public class PlayScreen extends BaseScreen   {

    Table root;
    OnScreenKeyboard keyboard;
    private WordGrid letterGrid;
    private Button leftButton;
    private Button rightButton;
    HintButton handButton;
    HintButton shopButton;
    private Label clueLabel;
    /**
     * Created at declaration so the constructor can fill it before adding it to root.
     */
    Table bottomRow = new Table();

    /**
     * Index of the clue shown in the clue label. refreshClue sets it from the cursor's x, and
     * nextWord and previousWord step it with wrap-around.
     */
    private int clueIndex = 0;
    private BelriliaBoard wordBoard;
    private Label tutorialLabel;
    private FileHandle saveFile;
    private LevelModel puzzle;
    /**
     * Only created in tutorial mode. Every method that touches it (disableControls, shadeGrid,
     * showHintTool) is reached only from tutorial paths.
     */
    Image highlight;
    /**
     * Set once by checkSolved so the completion steps run a single time; it also stops further
     * saves.
     */
    private boolean finished = false;
    private HintGuide assistPanel;
    /**
     * True only on level 0, as set in the constructor. While true, render adds frame time to
     * elapsed and pause may log a churn event.
     */
    boolean timerRunning = true;
    float elapsed = 0;
    private boolean tutorial = false;
    int levelIndex;
    /**
     * Cleared by show and resume and set by saveProgress, so hide and pause together write at most
     * once per visible period.
     */
    boolean saved = false;

    /**
     * The puzzle must be loaded before the widgets, since each widget is built from it. An
     * exception thrown here is caught by createSafely, which deletes the level's save file and
     * builds the screen again.
     */
    public PlayScreen(MainGame game) {
        super(game);

        root = new Table();
        root.setFillParent(true);
        stage.addActor(root);

        root.setBackground(new TextureRegionDrawable(GameAssets.spriteAtlas.findRegion("bak")));

        // A full-size white region tinted with the skin's word-board colour, drawn as a child of
        // root over its background image.
        Image backdrop = new Image(GameAssets.skin.getRegion("white"));
        backdrop.setFillParent(true);
        backdrop.setColor(1,1,1,0.5f);
        backdrop.setColor(GameAssets.skin.getColor("word-board"));
        root.addActor(backdrop);


        levelIndex = GameAssets.player.getLevelIndex();
        // The tutorial runs only on level 0 and only until the player has been marked as having
        // seen onboarding; checkSolved sets that flag.
        tutorial = !GameAssets.player.isOnboardingShown() && levelIndex == 0;
        timerRunning = (levelIndex == 0);
        String levelPath = GameAssets.getLevelPath(levelIndex);

        // saveFile and the puzzle come from the same level path, so saveProgress later writes over
        // the file for this level.
        saveFile = GameFiles.handleFor(levelPath);
        puzzle = GameFiles.loadPuzzle(levelPath);
        System.out.println(puzzle.getModel().toString());

        // word board
        wordBoard = new BelriliaBoard(puzzle);
        wordBoard.setBackground(GameAssets.skin.getDrawable("topbackground"));

        // letter grid
        letterGrid = new WordGrid(puzzle.getModel().getWords(), puzzle);
        letterGrid.setSelected(puzzle.getCursor());
        // A tap on a grid cell moves the puzzle cursor, then updates the clue label and the
        // highlighted word on the board from the new cursor.
        letterGrid.setListener(new WordGrid.CellListener() {
            @Override
            public void onCellSelected(GridPoint2 point) {

                puzzle.getCursor().set(point);
                refreshClue();
                highlightWord();
                GameAssets.sounds.playMove();

            }
        });

        // The first point of the down-index entry for the chosen key is treated as that word's
        // start cell. scrollToSelection then moves the grid selection there; highlightWord is not
        // called on this path.
        wordBoard.setListener(new BelriliaBoard.WordSelectListener() {
            @Override
            public void onWordSelected(String key) {


                List<GridPoint2> list = puzzle.getModel().getDownIndex().get(key);
                GridPoint2 g = list.get(0);

                puzzle.getCursor().set(g);
                scrollToSelection();
                refreshClue();
               GameAssets.sounds.playMove();
            }
        });

        keyboard = new OnScreenKeyboard();
        // The stage key listener sends physical keys to these same three methods, so both
        // keyboards behave the same.
        keyboard.setListener(new OnScreenKeyboard.KeyboardListener() {
            @Override
            public void onSubmit() {


                int levelIndex = GameAssets.player.getLevelIndex();
                int wordIndex = puzzle.getCursor().x;
                String clue = puzzle.getModel().getClues().get(wordIndex);

                SettingsDialog dialog = new SettingsDialog(PlayScreen.this);
                dialog.setTitle("levelIndex:" + levelIndex +"|wordIndex:"+wordIndex+"|clue:"+ clue);

                dialog.setListener(new SettingsDialog.HomeListener() {
                    @Override
                    public void onHome() {
                        goBack();
                    }
                });
                stage.addActor(dialog);
                GameAssets.sounds.playCounter();

            }

            @Override
            public void onBackspace() {


                if (!puzzle.isCursorFilled() && !puzzle.isBlank(puzzle.getCursor().x, puzzle.getCursor().y)) {
                    // "." is the value used to empty a cell; the same value is copied into the
                    // cells linked to it.
                    puzzle.fillCell(".", puzzle.getCursor().x, puzzle.getCursor().y);
                    List<GridPoint2> linked = puzzle.syncLinkedCells(".", puzzle.getCursor().x, puzzle.getCursor().y);
                    // The cursor is added to the linked list so the refresh loop below also
                    // redraws the cursor's own cell.
                    linked.add(puzzle.getCursor());
                    GridPoint2 answerStart = puzzle.getAnswerStart(puzzle.getCursor());
                    wordBoard.refreshPoint(answerStart);
                    for(int i=0;i<linked.size();i++) {
                        GridPoint2 linkedPoint = linked.get(i);
                        letterGrid.refreshCell(linkedPoint);
                    }
                }

                // This runs whether or not a cell was cleared, so backspace on a filled cell only
                // moves the cursor back.
                puzzle.retreatToUnfilled();

                letterGrid.setSelected(puzzle.getCursor());
                refreshClue();
                highlightWord();
                GameAssets.sounds.playCounter();
            }

            @Override
            public void onLetter(char letter) {



                // enter letter if cell is empty
                if(puzzle.isCursorFilled()) {
                    refreshBoard();
                    return;
                } else {
                    String letterStr = "" + letter;
                    puzzle.fillCell(letterStr, puzzle.getCursor().x, puzzle.getCursor().y);

                    List<GridPoint2> linked = puzzle.syncLinkedCells(letterStr, puzzle.getCursor().x, puzzle.getCursor().y);
                    // cellsToExplode collects cells to redraw after the delay, boardUpdating holds
                    // board points to refresh, boardAnimating holds the across-index x of each
                    // completed cross, and colsToExplode holds the x of each matching row.
                    List<GridPoint2> cellsToExplode = new ArrayList<>();

                    List<GridPoint2> rowAnswers = new ArrayList<>();
                    List<GridPoint2> boardUpdating = new ArrayList<>();
                    List<Integer> boardAnimating = new ArrayList<>();
                    List<Integer> colsToExplode = new ArrayList<>();

                    linked.add(puzzle.getCursor());
                    GridPoint2 answerStart = puzzle.getAnswerStart(puzzle.getCursor());
                    // The answer start of the cursor cell is always refreshed on the board, even
                    // when nothing matches.
                    boardUpdating.add(answerStart);



                    // Update the grid before detection
                    for(int i=0;i<linked.size();i++) {
                        GridPoint2 point = linked.get(i);
                        letterGrid.refreshCell(point);
                    }


                    // explode row
                    for (GridPoint2 pt : linked) {
                        if(puzzle.isRowMatching(pt.x, pt.y)) {
                            List<GridPoint2> keys = puzzle.claimRowAnswers(pt.x, pt.y);
                            List<GridPoint2> linkedCells = puzzle.claimLinkedCells(pt.x,pt.y);
                            cellsToExplode.addAll(puzzle.claimRow(pt.x,pt.y));
                            cellsToExplode.addAll(linkedCells);
                            rowAnswers.addAll(keys);
                            colsToExplode.add(pt.x);
                        }
                        if(puzzle.isCrossCorrect(pt.x, pt.y)) {
                            List<GridPoint2> correctWords = puzzle.markCrossLetters(pt.x, pt.y);
                            List<GridPoint2> answerCells = puzzle.markWordCells(pt.x, pt.y);
                            boardUpdating.addAll(correctWords);
                            cellsToExplode.addAll(answerCells);

                            // A solved cross is mapped to its word key and then to the first point
                            // of that key's across entry. That point's x picks the board word to
                            // animate.
                            String key = puzzle.getModel().getWordKey().get(pt);
                            GridPoint2 ptId = puzzle.getModel().getAcrossIndex().get(key).get(0);
                            boardAnimating.add(ptId.x);
                        }
                    }

                    // Update the letter board for the changed cells
                    for(int i=0;i<boardUpdating.size();i++) {
                        GridPoint2 point = boardUpdating.get(i);
                        wordBoard.refreshPoint(point);
                    }

                    // The refresh waits 0.1s for each animation in the larger list. For example, 2
                    // matching rows and 1 cross give max(2,1) = 2, so it runs after 0.2s.
                    int delays = Math.max(colsToExplode.size(), boardAnimating.size());
                    stage.addAction(Actions.delay(0.1f * delays,  Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // Refresh after exploding cells
                            if(boardAnimating.size()>0) {
                                for(int i=0;i<cellsToExplode.size();i++) {
                                    GridPoint2 point = cellsToExplode.get(i);
                                    letterGrid.refreshCell(point);
                                }
                            }



                            // The cursor moves to the next unfilled cell only after the delay, so
                            // it does not jump while the animations are still playing.
                            refreshBoard();
                        }
                    })));


                    // An explosion overlay in each column explosion
                    for(int col: colsToExplode) {
                        letterGrid.explodeRow(col);
                    }

                    for(int col: boardAnimating) {
                        wordBoard.animateWord(col);
                    }

                    // Play the correct sound if a row or a cross was solved
                    if(boardAnimating.size()>0 || colsToExplode.size()>0)
                        letterGrid.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                GameAssets.sounds.playAttack();
                            }
                        })));

                    // Pulsing depends only on the cursor's row x, so it can fire even after some
                    // rows matched above.
                    if(puzzle.isRowWrong(puzzle.getCursor().x)) {
                        letterGrid.pulseRow();
                    }

                    // Completion is checked after every accepted letter; finished keeps repeat
                    // calls from doing anything.
                    checkSolved();


                }

                GameAssets.sounds.playCounter();
            }
        });


        // Root rows from top to bottom: word board, scrolling grid, the tutorial label in tutorial
        // mode, the clue row, then the keyboard.
        root.add(wordBoard).expandX().fillX().row();


        ScrollPane pane = new ScrollPane(letterGrid);
        root.add(pane).expand().fill().row();
        // The first argument turns off horizontal scrolling, so the grid only scrolls up and down.
        pane.setScrollingDisabled(true, false);




        // clue row
        leftButton = new Button(GameAssets.skin.get("left",Button.ButtonStyle.class));


        clueLabel = new Label("", GameAssets.skin.get("clue", Label.LabelStyle.class));
        clueLabel.setWrap(true);


        handButton = new HintButton(GameAssets.skin.get("tool-hand", ImageButton.ImageButtonStyle.class));
        shopButton= new HintButton(GameAssets.skin.get("tool-shop", ImageButton.ImageButtonStyle.class));
        // If hints remain, one is spent and the current cell is revealed. With none left, a
        // rewarded ad is shown; on success one hint is added, but the counts on screen update only
        // when the confirm dialog runs its callback.
        handButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // With every cell marked the click does nothing and plays no sound.
                if (puzzle.isAllMarked()) {
                    return;
                }

                if(GameAssets.player.getHintCount()>0) {
                    GameAssets.player.setHintCount(GameAssets.player.getHintCount()-1);
                    fillCurrentCell();
                    handButton.setCount(GameAssets.player.getHintCount());
                }else {

                    MainGame.instance.showRewardedAd(new PlatformService.RewardCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if(success) {
                                GameAssets.player.addHints(1);
                                InfoDialog dialog = InfoDialog.showAdConfirm("You've got one hint.", new Runnable() {
                                    @Override
                                    public void run() {
                                        updateToolCounts();
                                    }
                                });
                                stage.addActor(dialog);
                            } else {

                                InfoDialog dialog = InfoDialog.showAdFailed();
                                stage.addActor(dialog);
                            }
                        }
                    });
                }
                GameAssets.sounds.playMove();
            }
        });


        // The shop dialog calls back so the badges are recomputed after anything bought or claimed
        // there.
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {


                InfoDialog dialog = InfoDialog.showShop(new Runnable() {
                    @Override
                    public void run() {
                        updateToolCounts();
                    }
                });
                stage.addActor(dialog);
                GameAssets.sounds.playMove();

            }
        });
        // Both hint buttons must exist before this call, because it sets counts on both.
        updateToolCounts();

        ScrollPane clueScroll = new ScrollPane(clueLabel);

        rightButton = new Button(GameAssets.skin.get("right",Button.ButtonStyle.class));

        // Arrow buttons are 50.4 by 84 and hint buttons 90 square, inside a row 120 high.
        bottomRow.add(leftButton).size(50.4f, 84).pad(1);
        bottomRow.add(clueScroll).expand().fill().pad(1);

        Image divider = new Image(GameAssets.skin.getRegion("white"));
        divider.setColor(1,1,1,0.25f);
        bottomRow.add(divider).size(2,50).pad(5,0,5,0);

        bottomRow.add(shopButton).size(90).pad(1,5,1,5);
        bottomRow.add(handButton).size(90).pad(1,5,1,5);

        bottomRow.add(rightButton).size(50.4f, 84).pad(1);

        bottomRow.setBackground(GameAssets.skin.getDrawable("row-background"));


        // tutorial label and highlight frame
        if(tutorial) {
            tutorialLabel = new Label("Fill in the cells with the word [#00330] board", GameAssets.skin.get("clue", Label.LabelStyle.class));
            // markupEnabled is set on the font's data, so it affects every label drawn with this
            // skin font, not only the tutorial label.
            tutorialLabel.getStyle().font.getData().markupEnabled = true;
            tutorialLabel.setAlignment(Align.center);
            tutorialLabel.setWrap(true);
            root.add(tutorialLabel).expandX().fillX().pad(1,5,1,5).height(180).row();

            // The frame matches the 90-unit hint buttons. Its origin at the centre makes the
            // endless 1.0 to 1.1 scale pulse, 0.6s per cycle, grow evenly around the middle.
            highlight = new Image(GameAssets.skin.getDrawable("highlight-frame"));
            highlight.setTouchable(Touchable.disabled);
            highlight.setColor(Color.GOLD);
            highlight.setBounds(0, 0, 90, 90);
            highlight.setOrigin(90 / 2f, 90 / 2f);
            highlight.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.3f), Actions.scaleTo(1f,1f,0.3f))));
            // In tutorial mode all touch input except the keyboard is off until showHintTool turns
            // the hand button back on.
            disableControls();

        }

        root.add(bottomRow).height(120).expandX().fillX().row();
        root.add(keyboard).expandX().fillX().padBottom(20).row();




        leftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                previousWord();
                GameAssets.sounds.playMove();
            }
        });

        rightButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextWord();
                GameAssets.sounds.playMove();
            }
        });

        refreshClue();
        highlightWord();

        puzzle.printDebug();

        // keyDown returns true for every key, so the stage consumes all key-down events, not just
        // the three mapped keys.
        stage.addListener(new InputListener()  {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER || keycode == Input.Keys.SPACE) {
                    keyboard.getListener().onSubmit();
                } else if(keycode == Input.Keys.BACKSPACE) {
                    keyboard.getListener().onBackspace();

                }
                return true;
            }

            @Override
            public boolean keyTyped(InputEvent event, char character) {
                // && binds tighter than ||, so this tests two ranges, a–z and A–Z; both are
                // upper-cased before reaching onLetter.
                if(('a' <= character && character <= 'z') || 'A' <= character && character <= 'Z') {
                    keyboard.getListener().onLetter(Character.toUpperCase(character));
                }
                return super.keyTyped(event, character);
            }
        });

        GameAssets.sounds.playBgm();

        // The ready-go sound plays 2 seconds after the screen is built, while the level popup is
        // still moving.
        stage.addAction(Actions.delay(2, Actions.run(new Runnable() {
            @Override
            public void run() {
                GameAssets.sounds.playReadyGo();
            }
        })));

        // Besides sliding in the level label, this hides root and then fades it in.
        showGoldPopup();

        MainGame.instance.logLevelStart(levelIndex);

        // The assist panel is built last, after every widget its callbacks touch already exists.
        if(tutorial) {
            assistPanel = new HintGuide(puzzle);
            stage.addActor(assistPanel);
            assistPanel.setListener(new HintGuide.HintListener() {
                @Override
                public void onHint(HintGuide.Hint hint) {

                    String text = hint.getText();
                    switch (hint.getType()) {
                          case KEY:
                              keyboard.highlightLetter(text.charAt(0));
                              break;
                          case QUOTE:
                              keyboard.highlightLetter(text.charAt(0));
                              wordBoard.highlightCurrent();
                              break;
                          default:
                              break;
                      }

                    Gdx.app.log("assist", "controlUpdate:"+text);
                }

                @Override
                public void onStep(int stepIndex, int stepCount, String message) {
                    tutorialLabel.setText(message);

                    if(stepIndex == stepCount - 1) {
                        shadeGrid(stepCount);
                        wordBoard.highlightCurrent();
                    } else if(stepIndex == stepCount - 2){
                        showHintTool();

                    }
                    Gdx.app.log("assist", "messageUpdate:"+message);
                }
            });
        }
    }




    /**
     * Writes the whole puzzle as JSON to the level's save file. Setting saved means only the first
     * hide or pause writes until the screen is shown or resumed again.
     */
    private void saveProgress() {

        Json json = new Json();
        json.toJson(puzzle, saveFile);
        saved = true;
    }



    /**
     * The shop badge is 1 while a free hint is ready and 0 otherwise, independent of the hint
     * count on the hand button.
     */
    private void updateToolCounts() {
        handButton.setCount(GameAssets.player.getHintCount());

        if(GameAssets.player.isFreeHintReady()) {
            shopButton.setCountOrHide(1);
        } else {
            shopButton.setCountOrHide(0);
        }
    }

    /**
     * The label is drawn at double scale in a full-screen container placed one stage width to the
     * right. It bounces left into place over 1s, waits 2s, then fades for 1s. The local root
     * shadows the field, so this.root below is the screen's main table, which fades in from 1s to
     * 3s.
     */
    private void showGoldPopup() {
        Label label = new Label(GameAssets.player.getLevelLabel(), GameAssets.skin.get("gold-bold", Label.LabelStyle.class));

        Container root = new Container<>(label);
        root.setFillParent(true);
        this.stage.addActor(root);
        // Touch is off so the container, which stays on stage after fading, never blocks input to
        // the widgets beneath it.
        root.setTouchable(Touchable.disabled);

        label.setFontScale(2f);
        root.setScale(2f);
        float distance = -stage.getWidth();
        root.setX(-distance);
        root.addAction(Actions.sequence(
                Actions.moveBy(distance,0,1, Interpolation.bounce),
                Actions.delay(2, Actions.fadeOut(1))));

        this.root.setColor(1,1,1,0);
        this.root.addAction(Actions.delay(1f,Actions.fadeIn(2)));
    }

    private void scrollToSelection() {
        GridPoint2 p = puzzle.getCursor();
        letterGrid.setSelected(p);
    }

    /**
     * The board word is looked up from the cursor point through the word-key map.
     */
    private void highlightWord() {
        GridPoint2 p = puzzle.getCursor();
        wordBoard.selectWord(puzzle.getModel().getWordKey().get(p));
    }


    /**
     * Tutorial levels and finished levels are never saved.
     */
    private boolean shouldSave() {
        return !tutorial  && !saved && !finished;
    }

    /**
     * Shading starts at y = (H-64)/stepCount + 32 and always reaches the grid's top edge, because
     * y plus the height equals H. For example, H = 864 and 4 steps give frac 0.25, y = 232 and
     * height = 632. The alpha animates from 0 to 0.7 over 2s.
     */
    private void shadeGrid(int stepCount) {
        // Shade the lower part of the letter grid
        Image white = new Image(GameAssets.skin.getRegion("white"));
        white.setColor(0.5f,0.5f,0.5f,0);
        float frac =(float) (1.0/stepCount);
        white.setBounds(0,(letterGrid.getHeight()-64)* frac+32,letterGrid.getWidth(),(letterGrid.getHeight()-64) * (1-frac)+32);
        letterGrid.addActor(white);
        white.addAction(Actions.alpha(0.7f, 2f));
        highlight.remove();
    }

    /**
     * The hand button is enabled again and the pulsing frame is added as its child, so it sits
     * over the 90-unit button at its origin.
     */
    private void showHintTool() {
        handButton.setDisabled(false);
        handButton.setTouchable(Touchable.enabled);
        handButton.addActor(highlight);
    }

    /**
     * completedLevel is read before nextLevel() runs, so logging and the dialog use the level just
     * solved. The next button builds a new screen only after the player has moved on, so that
     * screen loads the following level.
     */
    private void checkSolved() {
        if(puzzle.isComplete()) {
            if(!finished) {
                finished = true;
                if(tutorial)
                    GameAssets.player.setOnboardingShown(true);


                int completedLevel = GameAssets.player.getLevelIndex();
                MainGame.instance.logLevelEnd(completedLevel, true);

                // The dialog appears 2 seconds later, giving the drop shower and sounds time to
                // play first.
                stage.addAction(Actions.delay(2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LevelCompleteDialog dialog = new LevelCompleteDialog(puzzle.getModel(), completedLevel);
                                stage.addActor(dialog);
                                dialog.setListener(new LevelCompleteDialog.LevelCompleteListener() {
                                    @Override
                                    public void next() {
                                        pushScreen(createSafely(getGame()));
                                    }
                                });
                    }
                })));


                Effects.startDropShower(stage);
                GameAssets.player.nextLevel();
                if(!GameAssets.player.isAdRemoved())
                    MainGame.instance.showInterstitialAd();

                GameAssets.sounds.playReadyGo();
                GameAssets.sounds.playGamePass();
            }

        }
    }


    /**
     * Only touch and disabled state change here; the on-screen keyboard and physical keys keep
     * working.
     */
    private void disableControls() {


        letterGrid.setTouchable(Touchable.disabled);
        wordBoard.setTouchable(Touchable.disabled);

        leftButton.setDisabled(true);
        rightButton.setDisabled(true);
        leftButton.setTouchable(Touchable.disabled);
        rightButton.setTouchable(Touchable.disabled);
        handButton.setDisabled(true);
        shopButton.setDisabled(true);

        handButton.setTouchable(Touchable.disabled);
        shopButton.setTouchable(Touchable.disabled);
        highlight.remove();
    }

    /**
     * Runs after most edits: it moves the cursor to the next unfilled cell, then re-syncs the grid
     * selection, clue and board. In tutorial mode it also resets the assist panel.
     */
    private void refreshBoard() {

        puzzle.advanceToUnfilled();
        letterGrid.setSelected(puzzle.getCursor());
        refreshClue();
        highlightWord();
        if(tutorial && assistPanel != null) {
            assistPanel.reset();
        }
    }

    /**
     * The retry is not wrapped, so a second failure is passed on to the caller.
     */
    public static PlayScreen createSafely(MainGame game) {
        try {
            return new PlayScreen(game);
        } catch (Exception e) {
            // Got an error, so the saved game is not usable. Discard the save and try again
            FileHandle saveFile = GameFiles.handleFor(GameAssets.getLevelPath(GameAssets.player.getLevelIndex()));
            if(saveFile.exists())
                saveFile.delete();
            return new PlayScreen(game);
        }
    }

    /**
     * A hint reveals the correct letter at the cursor. If the cursor cell is already filled, it
     * first moves to the next unfilled cell.
     */
    private void fillCurrentCell() {

        // special behaviour for hints
        if(puzzle.isAllMarked())
            return;

        // Get the correct answer
        // figure out where to put it
        if(puzzle.isCursorFilled())
            puzzle.advanceToUnfilled();
        // x picks the word and y the letter within it. For example, cursor (2,3) takes the fourth
        // character of word 2.
        String letterStr = ""+puzzle.getModel().getWords().get(puzzle.getCursor().x).charAt(puzzle.getCursor().y);
        puzzle.fillCell(letterStr, puzzle.getCursor().x, puzzle.getCursor().y);
        List<GridPoint2> linked = puzzle.syncLinkedCells(letterStr, puzzle.getCursor().x, puzzle.getCursor().y);

        linked.add(puzzle.getCursor());
        GridPoint2 answerStart = puzzle.getAnswerStart(puzzle.getCursor());
        String answerKey = puzzle.getModel().getQuoteKey().get(answerStart);

        // The answer containing the cursor is marked crossed on the board through its quote key,
        // and its start cell flashes.
        puzzle.markCrossed(answerKey);
        wordBoard.refreshPoint(answerStart);
        wordBoard.flashCell(answerStart.x, answerStart.y);

        for(int i=0;i<linked.size();i++) {
            GridPoint2 point = linked.get(i);


            // Each revealed cell is marked filled, so later typing skips it and backspace cannot
            // clear it.
            puzzle.markFilled(point.x, point.y);
            letterGrid.refreshCell(point);
            letterGrid.explodeCell(point.x, point.y);

            // One shoot sound per hint, scheduled on the first cell only, however many cells are
            // linked.
            if(i==0)
                letterGrid.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameAssets.sounds.playShoot();
                    }
                })));

        }

        checkSolved();
        refreshBoard();
    }

    /**
     * The cursor's x is used directly as the clue index, so the clue label always follows the
     * cursor's word.
     */
    public void refreshClue() {
        clueIndex = puzzle.getCursor().x;
        String clue = puzzle.getModel().getClues().get(clueIndex);
        clueLabel.setText(clue);
        letterGrid.highlightWord();
    }



    @Override
    public void dispose() {
        super.dispose();


        // Stops the end-of-level sounds started by checkSolved as the screen is torn down.
        GameAssets.sounds.stopEndSounds();
    }

    @Override
    public void hide() {
        super.hide();
        Gdx.app.log("PlayScreen", "hide");
        // hide and pause can both fire when leaving; saved allows only the first to write.
        if(shouldSave()) {
            saveProgress();
        }


    }
    @Override
    public void show() {
        super.show();
        saved = false;
    }

    @Override
    public void resume() {
        super.resume();
        // Cleared so the next pause can save again after returning to the app.
        saved = false;
    }

    @Override
    public void pause() {
        super.pause();
        Gdx.app.log("PlayScreen", "pause");

        if(shouldSave()) {
            saveProgress();
        }

        // Churn is logged only on level 0, where the timer runs, and only while some cell is still
        // unmarked. elapsed is cut to whole seconds, so 12.9s is logged as 12.
        if(timerRunning && !puzzle.isAllMarked()) {
            int startedWords = puzzle.countStartedWords();
            int correctWords = puzzle.countCorrectWords();
            int totalSeconds = (int) elapsed;


            Gdx.app.log("PlayScreen", "quit at "+totalSeconds +"s, filled="+startedWords + ",correct="+correctWords);

            getGame().logChurn(levelIndex, startedWords, correctWords, totalSeconds);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if(timerRunning) {

            elapsed += delta;
        }
    }

    public void nextWord() {
        // Wraps forward; with 5 clues, index 4 moves to 0.
        clueIndex = (clueIndex + 1) % puzzle.getModel().getClues().size();
        letterGrid.selectFirstOpen(clueIndex);
        String clue = puzzle.getModel().getClues().get(clueIndex);
        clueLabel.setText(clue);
        // setSelected is then called with the puzzle cursor, and the board highlight is refreshed
        // from it.
        scrollToSelection();
        highlightWord();
    }
    public void previousWord() {
        clueIndex--;
        // Wraps backward; index 0 moves to the last clue.
        if (clueIndex < 0)
            clueIndex = puzzle.getModel().getClues().size() - 1;
        letterGrid.selectFirstOpen(clueIndex);
        String clue = puzzle.getModel().getClues().get(clueIndex);
        clueLabel.setText(clue);
        scrollToSelection();
        highlightWord();
    }

}
