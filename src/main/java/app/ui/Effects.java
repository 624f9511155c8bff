/*
 * Static helpers that build short-lived scene2d effects from skin drawables: rising drops that
 * burst into sparkles, floating text labels, and spinning word-pad overlays. Each effect is driven
 * by an action sequence that ends by removing its actor, so the caller never has to remove it.
 */
package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.core.GameAssets;

public abstract class Effects
{

	public static Image createDrop(int picDrop)
	{
		final String pic = new String[]
				{ "IcnDropXp", "IcnDropXp", "IcnDropXp", "IcnDropXp", "IcnDropXp", "IcnDropXp"  , "IcnDropXp"}[picDrop % 7];
		final Image drop = new Image(GameAssets.skin.getDrawable(pic));
		// The drop side w is 64 to 128 pixels and the sparkle side h is half of that. The drop
		// starts just below the bottom edge at y = -w, at a random x from 0 to 768, and rises 640
		// to 1280 pixels.
		final float w = (float) (64 + Math.random() * 64);
		final float h = w / 2;
		drop.setSize(w, w);
		final float dropX = MathUtils.random(768);
		final float distance = MathUtils.random(640, 1280);
		drop.setPosition(dropX, -w);
		drop.addAction(
				Actions.sequence(
						Actions.moveBy(0, distance, MathUtils.random(1, 2), Interpolation.fastSlow),
						Actions.run(new Runnable()
						{
							@Override
							public void run()
							{
								// Sparkles go into whatever group holds the drop when it stops, so
								// the drop must still have a parent at that point.
								final Group parent = drop.getParent();
								final float duration = MathUtils.random(1, 2);
								// Twelve sparkles at 30-degree steps cover a full circle. Each
								// travels 200 * 0.768 = 153.6 pixels outward while fading; for
								// example, j = 3 moves straight up. The int overload of
								// MathUtils.random gives a duration of either 1 or 2 seconds.
								for (int j = 0; j < 12; j++)
								{
									final Image sparkle = new Image(GameAssets.skin.getDrawable(pic));
									parent.addActor(sparkle);
									sparkle.setPosition(drop.getX(), drop.getY());
									sparkle.setSize(h, h);
									sparkle.addAction(Actions.sequence(
											Actions.parallel(
													Actions.moveBy(200 * 0.768f * MathUtils.cosDeg(j * 30), 200 * 0.768f * MathUtils.sinDeg(j * 30), duration, Interpolation.fastSlow),
													Actions.fadeOut(duration, Interpolation.slowFast)
											),
											Actions.removeActor()
									));
								}
								drop.remove();
							}
						})
				)
		);
		return drop;
	}

	public static Label createFloatingLabel(String text, float delay)
	{
		final Label label = new Label(text, GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
		label.setVisible(false); // hidden until the delay has passed
		// The label's total lifetime is the delay plus 1.8 seconds of rising 300 pixels.
		label.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.visible(true),
				Actions.moveBy(0, 300, 1.8f),
				Actions.removeActor()
		));
		label.setAlignment(Align.center);
		return label;
	}

	public static void showWordPad(Group parent)
	{
		// The parent must contain a descendant named box. The pad takes the box's size and is
		// placed with its lower-left corner at the box's center.
		final Actor boxOfTile = parent.findActor("box");

		final TexturedQuad newWordPad = new TexturedQuad();
		newWordPad.setRegion(GameAssets.skin.getRegion("word-pad-line"));
		newWordPad.setColor(GameAssets.skin.getColor("word-pad-background"));
		newWordPad.setBounds(boxOfTile.getX() + boxOfTile.getWidth() / 2,
				boxOfTile.getY() + boxOfTile.getHeight() / 2,
				boxOfTile.getWidth(),
				boxOfTile.getHeight());

		RotateByAction rotate = Actions.rotateBy(360, 3f, Interpolation.smooth);
		// All four actions run together for 3 seconds, so the pad shrinks, fades, drifts up and
		// right, and makes one full turn before it is removed.
		newWordPad.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(0.75f, 0.75f, 3f),
						Actions.fadeOut(3f, Interpolation.bounceIn),
						Actions.moveBy(32, 180, 3f),
						rotate
				),
				Actions.removeActor()
		));

		parent.addActor(newWordPad);
	}

	public static void pulseWordPad(Group parent)
	{
		final Actor boxOfTile = parent.findActor("box");

		final TexturedQuad newWordPad = new TexturedQuad();
		newWordPad.setRegion(GameAssets.skin.getRegion("word-pad-line"));
		newWordPad.setColor(GameAssets.skin.getColor("word-pad-background"));
		newWordPad.setBounds(boxOfTile.getX() + boxOfTile.getWidth() / 2,
				boxOfTile.getY() + boxOfTile.getHeight() / 2,
				boxOfTile.getWidth(),
				boxOfTile.getHeight());

		Interpolation inter = Interpolation.smooth;
		RotateByAction rotate = Actions.rotateBy(170, 0.65f, inter);
		RotateByAction rotate2 = Actions.rotateBy(-170, 0.35f, inter);
		ScaleToAction scaleUp = Actions.scaleTo(0.75f, 0.75f, 0.65f);
		ScaleToAction scaleDown = Actions.scaleTo(1f, 1f, 0.35f);
		MoveByAction moveBigger = Actions.moveBy(16, 60, 0.65f);
		MoveByAction moveSmaller = Actions.moveBy(-16, -60, 0.35f);
		AlphaAction fadePartOut = Actions.alpha(0.75f, 0.65f, Interpolation.bounceIn);
		AlphaAction fadePartUp = Actions.alpha(1f, 0.35f, Interpolation.bounceIn);

		// The second phase undoes the first: rotation goes 170 then -170, movement goes (16, 60)
		// then back, scale goes 0.75 then 1, and alpha goes 0.75 then 1. The pulse lasts 0.65 +
		// 0.35 = 1 second and ends where it started, then is removed.
		newWordPad.addAction(Actions.sequence(
				Actions.parallel(
						scaleUp,
						rotate,
						moveBigger,
						fadePartOut
				),

				Actions.parallel(
						scaleDown,
						rotate2,
						moveSmaller,
						fadePartUp
				),
				Actions.removeActor()
		));

		parent.addActor(newWordPad);
	}

	public static void startDropShower(final Stage stage)
	{
		// Ten rounds each spawn six drops and then wait 2 seconds, which gives 60 drops over about
		// 20 seconds.
		stage.addAction(
				Actions.repeat(
						10,
						Actions.sequence(
								Actions.run(new Runnable()
								{
									@Override
									public void run()
									{
										for (int i = 0; i < 6; i++)
										{
											final Image droplet = Effects.createDrop(i);
											stage.addActor(droplet);
										}

									}
								}),
								Actions.delay(2)
						)
				)
		);
	}

}
