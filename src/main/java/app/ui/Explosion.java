/*
 * Non-looping animated actor for one-shot explosions, built by a nested factory that collects
 * every atlas region sharing a given name.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.core.GameAssets;

public class Explosion extends AnimatedActor
{

	public Explosion(TextureAtlas.AtlasRegion regions[], float frameDuration)
	{
		super(regions, frameDuration, false);
	}

	public static abstract class ExplosionFactory
	{
		public static Explosion create(float w, float h)
		{
			return createNamed(w, h, 0.8f, "frsp");
		}

		// FACTORY
		public static Explosion createNamed(float w, float h, float d, String name)
		{
			Array array = GameAssets.spriteAtlas.findRegions(name);
			int size = array.size;
			TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[size];
			for (int i = 0; i < size; i++)
				regions[i] = (TextureAtlas.AtlasRegion) array.get(i);
			Gdx.app.log("explodeActor", "AtlasRegion.size=" + array.size);

			// The frame time is d / size, so the whole animation spans d seconds; for example, 0.8
			// s over 8 regions gives 0.1 s per frame. The removal action below fires after the
			// same d.
			Explosion result = new Explosion(regions, d / size);
			result.setSize(w, h);
			result.setOrigin(Align.center);
			result.addAction(Actions.sequence(
					Actions.delay(d),
					Actions.removeActor()
			));
			return result;
		}
	}
}
