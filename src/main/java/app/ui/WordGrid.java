package app.ui;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import belrilia.LevelModel;
import app.core.GameAssets;

/**
 * Each answer gets one table row of LetterTiles, padded to maxLength columns. A GridPoint2's x is
 * the word index and its y is the letter index.
 */
public class WordGrid extends Table
{
	// Callback for cell selection
	public interface CellListener
	{
		void onCellSelected(GridPoint2 pos);
	}

	private CellListener listener;
	// row is the x coord, col is the y coord

	Image highlight = new Image(GameAssets.skin.getDrawable("highlight-frame"));
	float cellWidth = 84, cellHeight = 104;
	final float gapX = 5, gapY = 3;
	GridPoint2 selected = new GridPoint2(0, 0);
	ClickListener clickListener = new ClickListener() // handles taps on the tiles
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);
			// Every tile, including padding tiles, gets its GridPoint2 user object in the
			// constructor.
			final GridPoint2 coordinate = (GridPoint2) event.getListenerActor().getUserObject(); // is already set when creating tile
			// Taps on filled cells change neither the selection nor the listener.
			if (!(puzzle.isCellFilled(coordinate.x, coordinate.y)))
			{
				selected.set(coordinate);
				highlightWord();
				if (listener != null)
				{
					WordGrid.this.listener.onCellSelected(coordinate);
				}
			}
		}
	};
	LevelModel puzzle;
	int maxLength;
	LetterTile[][] cells;

	public WordGrid(ArrayList answers, LevelModel lm)
	{
		super();
		puzzle = lm;
		final HashMap<GridPoint2, String> coordinateToSolution = lm.getModel().getWordKey();
		// fill each cell with a LetterTile, with styling based on clues and whether it's been answered
		maxLength = GameAssets.gridSize;
		for (Object answer : answers)
		{
			String word = ((String) answer);
			if (word.length() > maxLength)
			{
				// Cells shrink so longer rows still fit. For example, a 10-letter word turns
				// 84x104 into 67.2x83.2.
				cellWidth *= ((float) maxLength / word.length());
				cellHeight *= ((float) maxLength / word.length());
				maxLength = word.length();
			}
		}
		// The table is rectangular: one row per answer and maxLength columns, so every index up to
		// maxLength exists.
		cells = new LetterTile[answers.size()][maxLength];
		LetterTile cell;
		String value;
		for (int i = 0; i < answers.size(); i++)
		{
			//getting solution and answer
			int wordLength = ((String) answers.get(i)).length();
			String answer = lm.getProgressWords().get(i);
			//initializing LetterTiles
			for (int j = 0; j < wordLength; j++)
			{
				String solution = coordinateToSolution.get(new GridPoint2(i, j));
				value = " ";
				// A blank cell shows a space. Otherwise the letter comes from the saved progress
				// word at the same position.
				if (!lm.isBlank(i, j))
					value = "" + answer.charAt(j);
				cell = new LetterTile(value, solution);
				cell.setUserObject(new GridPoint2(i, j));
				cell.addListener(clickListener);
				cells[i][j] = cell;
				add(cell).size(cellWidth, cellHeight).pad(gapY, gapX, gapY, gapX);
			}

			// Padding tiles have an empty solution but keep the click listener and a coordinate.
			for (int j = wordLength; j < maxLength; j++)
			{
				cell = new LetterTile(" ", "");
				cell.setUserObject(new GridPoint2(i, j));
				cell.addListener(clickListener);
				cells[i][j] = cell;
				add(cell).size(cellWidth, cellHeight).pad(gapY, gapX, gapY, gapX);
			}
			row();
		}
	}

	/**
	 * Only real word cells are restyled, so padding tiles keep their initial style.
	 */
	private void refreshCells()
	{
		// turn all cells back normal - necessary to remove highlight color (no cell-level focus exists)
		final ArrayList words = puzzle.getModel().getWords();
		for (int i = 0; i < words.size(); i++)
		{
			int wordLength = ((String) words.get(i)).length();
			for (int j = 0; j < wordLength; j++)
			{
				if (puzzle.isCellFilled(i, j))
				{
					cells[i][j].applyInnerStyle();
				}
				else
				{
					cells[i][j].applyOuterStyle();
				}
			}
		}
	}

	public void explodeRow(int i)
	{
		// get how many letters are in the row
		int wordLength = puzzle.getModel().getWords().get(i).length();

		// for each position create and animate an explosion
		for (int j = 0; j < wordLength; j++)
		{
			// Explosions are staggered 0.1 s per letter. Each one's removal delay starts only once
			// it is added to the grid, because actions run only while attached.
			final Actor explode = Explosion.ExplosionFactory.create(cellWidth, cellHeight);
			final LetterTile tile = cells[i][j];
			explode.setPosition(tile.getX(), tile.getY() + 12);
			explode.addAction(Actions.delay(0.8f, Actions.removeActor()));
			this.addAction(Actions.delay(j * 0.1f, Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					WordGrid.this.addActor(explode);
				}
			})));
			// Each tile is passed as the parent, so it must contain an actor named "box".
			Effects.showWordPad(tile);
		}
	}

	public void explodeCell(int i, int j)
	{
		// The 0.8 s removal counts from when the explosion is added, 0.1 s after this call.
		final Actor explode = Explosion.ExplosionFactory.createNamed(cellWidth, cellHeight, 1f, "strp");
		Actor tile = cells[i][j];
		explode.setPosition(tile.getX(), tile.getY() + 12);
		explode.addAction(Actions.delay(0.8f, Actions.removeActor()));
		this.addAction(Actions.delay(0.1f, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				WordGrid.this.addActor(explode);
			}
		})));
	}

	public void setListener(CellListener cl)
	{
		listener = cl;
	}

	public void setSelected(GridPoint2 gp)
	{
		selected = gp;
	}

	/**
	 * Highlight the currently selected word
	 */
	public void highlightWord()
	{
		// Adding 10 per cell covers the left and right padding (2 x gapX), and 6 covers the top
		// and bottom padding (2 x gapY). A 5-letter word at 84 px gives 5 x 94 = 470.
		final float
				gridWidth = puzzle.getModel().getWords().get(selected.x).length() * (cellWidth + 10),
				gridHeight = cellHeight + 6;

		// A single highlight image is reused. Adding it to the row's first tile detaches it from
		// the previous row, and its bounds are in that tile's local coordinates.
		LetterTile selectedTile = cells[selected.x][0]; // start with actor for first letter of current word

		highlight.setBounds(-gapX, -gapY, gridWidth, gridHeight);
		highlight.setTouchable(Touchable.disabled); // eliminates this Image's ability to consume clicks
		selectedTile.addActor(highlight);

		// refresh cells to style editable and restricted separately
		refreshCells();
		cells[selected.x][selected.y].applyHighlightStyle();

		// select all cells in same connected word group
		String solution = puzzle.getModel().getWordKey().get(selected);
		// keyCells maps a solution key to every position sharing it, so the same letter is
		// highlighted across words.
		ArrayList<GridPoint2> connectedWords = puzzle.getModel().getDownIndex().get(solution);
		for (GridPoint2 wordPos : connectedWords) // get all positions that correspond to the grid position selected
		{
			if (wordPos.x != selected.x || wordPos.y != selected.y)
			{
				cells[wordPos.x][wordPos.y].applyHighlightStyle(); // highlight the other cells with the same key
			}
		}
	}

	/**
	 * If every cell in the word is filled, the cursor falls back to the first letter.
	 */
	public void selectFirstOpen(int i)
	{
		// loop through the cells of a word until one is found that is fillable, then select that cell
		String word = puzzle.getModel().getWords().get(i);
		int firstOpenChar = 0;
		for (int j = 0; j < word.length(); j++)
		{
			if (!(puzzle.isCellFilled(i, j)))
			{
				firstOpenChar = j;
				break;
			}
		}
		puzzle.setCursor(i, firstOpenChar);
		highlightWord();
	}

	public void pulseRow()
	{
		// call the pulse-animation on a word-pad of a correctly filled row
		String word = puzzle.getModel().getWords().get(puzzle.getCursor().x);
		for (int i = 0; i < word.length(); i++)
		{
			// The cursor's row decides which word pulses, not the current selection.
			Effects.pulseWordPad(cells[puzzle.getCursor().x][i]);
		}
	}

	public void refreshCell(GridPoint2 position)
	{
		if (puzzle.isCellFilled(position.x, position.y))
		{
			cells[position.x][position.y].applyInnerStyle();
		}
		else
		{
			cells[position.x][position.y].applyOuterStyle();
		}

		// on the LetterTile, make the letter visible
		char currLetter = puzzle.getProgressWords().get(position.x).charAt(position.y);
		// '.' in a progress word marks an empty cell and is shown as a space.
		if (currLetter == '.')
		{
			currLetter = ' ';
		}
		cells[position.x][position.y].setText((currLetter + ""));
	}
}
