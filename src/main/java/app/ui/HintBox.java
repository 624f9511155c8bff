/*
 * Full-screen reward overlay: over a dimmed background with a slowly spinning shine, a closed box
 * shakes, then swaps to an open box, plays the level-up sound and floats a +1 Hint! label, after
 * which the overlay removes itself.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.core.GameAssets;

public class HintBox extends Table
{
	// HintBox contains Images and Actions
	public HintBox()
	{
		//set up Image actors

		//BG image
		Image shiningA = new Image(GameAssets.spriteAtlas.findRegion("shining-a"));
		Image bg = new Image(GameAssets.skin.getRegion("white"));
		bg.setColor(0.1f, 0.11f, 0.11f, 0.75f);
		bg.setFillParent(true);

		this.setFillParent(true);
		shiningA.setFillParent(true);
		this.addActor(bg);
		this.addActor(shiningA);
		final Image boxClose = new Image(GameAssets.spriteAtlas.findRegion("box-close"));
		final Image boxOpen = new Image(GameAssets.spriteAtlas.findRegion("box-open"));

		boxClose.setSize(314, 346);
		centerActor(boxClose, 768, 1280);
		boxOpen.setSize(314, 346);
		centerActor(boxOpen, 768, 1280);
		// add to scene
		this.addActor(boxClose);
		// set up action sequence with final image swap using run() action
		boxClose.setOrigin(Align.center);
		// Three shake cycles of four 0.15 s turns take 1.8 s with no net rotation. The final 1.8 s
		// delay matches the label's rise before the whole overlay is removed.
		boxClose.addAction(Actions.sequence(
				Actions.repeat(3, Actions.sequence(
						Actions.rotateBy(-15, .15f),
						Actions.rotateBy(15, .15f),
						Actions.rotateBy(15, .15f),
						Actions.rotateBy(-15, .15f)
				)),
				Actions.run(new Runnable(){
					@Override
					public void run(){
						HintBox.this.addActor(boxOpen);
						boxClose.setVisible(false);
						GameAssets.sounds.playLevelUp();
						Actor txt = Effects.createFloatingLabel("+1 Hint!", 0);
						txt.setPosition(boxOpen.getX() + boxOpen.getWidth() / 2, boxOpen.getY() + boxOpen.getHeight() / 2);
						HintBox.this.addActor(txt);
					}
				}),
				Actions.delay(1.8f, Actions.run(new Runnable()
				{
					@Override
					public void run()
					{
						HintBox.this.remove();
					}
				}))
		));

		// animate shiningA image
		shiningA.setOrigin(384, 640);
		// Origin (384, 640) is the center of the 768 by 1280 layout, so the shine spins in place
		// at one turn per 10 seconds for as long as the overlay exists.
		shiningA.addAction(Actions.forever(Actions.rotateBy(360, 10)));


	}

	private static void centerActor(Actor actor, float w, float h)
	{
		// For the 314 by 346 box in 768 by 1280, this gives a position of (227, 467).
		actor.setPosition((w - actor.getWidth()) * 0.5f, (h - actor.getHeight()) * 0.5f);
	}
}
