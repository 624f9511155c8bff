/*
 * Draws a texture region as a quad that spins about the vertical Y axis, giving a flip effect on a
 * flat SpriteBatch. Each draw rebuilds the four corners from the actor's position, size, scale and
 * rotation, then writes them with the color and UVs into a vertex array sent straight to the
 * batch.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TexturedQuad extends Actor {

    final int vertexCount = 4;
    Vector3 corners[] = new Vector3[vertexCount];
    Matrix4 transform = new Matrix4();
    Vector3 rotationAxis = Vector3.Y;
    private TextureRegion region;
    /**
     * Each vertex takes five floats in SpriteBatch order: x, y, packed color, u, v, so 20 in all.
     */
    final float[] vertexData = new float[5 * vertexCount];


    public TexturedQuad() {
        // The region starts null here and must be set through setRegion before the first draw.
        this(null);
    }

    public TexturedQuad(TextureRegion region) {
        this.region = region;
        for (int i = 0; i < vertexCount; i++) {
            corners[i] = new Vector3();
        }
    }

    /**
     * Corners are laid out around (0,0), starting bottom-left and going clockwise. The actor's x
     * and y therefore mark the quad's center rather than its corner.
     */
    private void updateCorners() {
        corners[0].x = -getScaleX() * getWidth() / 2.0f;
        corners[0].y = -getScaleY() * getHeight() / 2.0f;
        corners[1].x = -getScaleX() * getWidth() / 2.0f;
        corners[1].y = getScaleY() * getHeight() / 2.0f;
        corners[2].x = getScaleX() * getWidth() / 2.0f;
        corners[2].y = getScaleY() * getHeight() / 2.0f;
        corners[3].x = getScaleX() * getWidth() / 2.0f;
        corners[3].y = -getScaleY() * getHeight() / 2.0f;
        corners[0].z = 0;
        corners[1].z = 0;
        corners[2].z = 0;
        corners[3].z = 0;

        transform.idt();
        transform.translate(getX(), getY(), 0);
        // The rotation is the actor's rotation in degrees about Y; after projection it narrows the
        // width by its cosine. A width of 100 at 60 degrees gives a half-width of 50 * 0.5 = 25,
        // and 90 degrees collapses it to a line.
        transform.rotate(rotationAxis, getRotation());

        for (int i = 0; i < vertexCount; i++) {
            // The matrix rotates each corner first and then translates it. The z that rotation
            // produces is dropped when the vertices are written.
            corners[i].mul(transform);
        }
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The cast requires the stage to draw with a SpriteBatch; any other Batch throws
        // ClassCastException.
        SpriteBatch spriteBatch = (SpriteBatch) batch;
        updateCorners();

        // Only the actor's own color is packed in; parentAlpha does not enter the vertex color.
        final float color = getColor().toFloatBits();
     
        vertexData[2] = color;
        vertexData[7] = color;
        vertexData[12] = color;
        vertexData[17] = color;

        // Bottom corners take v2 and top corners take v, matching the top-down v axis of texture
        // regions, so the image is not drawn upside down.
        vertexData[3] = region.getU();
        vertexData[4] = region.getV2();

        vertexData[8] = region.getU();
        vertexData[9] = region.getV();

        vertexData[13] = region.getU2();
        vertexData[14] = region.getV();

        vertexData[18] = region.getU2();
        vertexData[19] = region.getV2();

        vertexData[0] = corners[0].x;
        vertexData[1] = corners[0].y;

        vertexData[5] = corners[1].x;
        vertexData[6] = corners[1].y;

        vertexData[10] = corners[2].x;
        vertexData[11] = corners[2].y;

        vertexData[15] = corners[3].x;
        vertexData[16] = corners[3].y;

        spriteBatch.draw(region.getTexture(), vertexData, 0, 5 * vertexCount);
    }

}
