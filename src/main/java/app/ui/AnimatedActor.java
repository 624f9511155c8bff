/*
 * Base scene2d actor that plays a texture-atlas animation: act advances a clock and picks the
 * matching key frame, and draw renders that frame with the actor's position, size, color, origin,
 * scale and rotation.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public abstract class AnimatedActor extends Actor
{

	protected Animation animation;
	protected TextureRegion currentFrame;
	protected float stateTime = 0f;

	private boolean looping = true;
	protected Array frames = new Array();

	public AnimatedActor(TextureAtlas.AtlasRegion regions[], float frameTime, boolean isLooping)
	{
		for (int i = 0; i < regions.length; i++)
		{
			frames.add(regions[i]);
		}
		animation = new Animation(frameTime, frames);
		stateTime = MathUtils.random() * frameTime; // random start offset within the first frame
		looping = isLooping;
		// A frame is set here so that draw has something to render before the first act call.
		currentFrame = (TextureRegion) animation.getKeyFrame(0, isLooping);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		stateTime += delta;
		// With looping off, getKeyFrame holds the last frame once stateTime passes the animation's
		// length.
		currentFrame = (TextureRegion) animation.getKeyFrame(stateTime, looping);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		// Multiplying by parentAlpha makes this actor fade along with any fading parent group.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float x = getX();
		float y = getY();
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float img_w = getWidth();
		float img_h = getHeight();
		float rot = getRotation();

		if (scaleX == 1 && scaleY == 1 && rot == 0) //No rotation or scaling
			batch.draw(currentFrame, x, y, img_w, img_h); // Unscaled/unrotated version
		else
			//scaled/rotated version
			batch.draw(currentFrame, x, y, getOriginX(), getOriginY(), img_w, img_h, scaleX, scaleY, rot);
	}
}
