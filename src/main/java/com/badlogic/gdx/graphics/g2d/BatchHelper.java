/*
 * Fills a vertex buffer for four arbitrary corners and hands it to SpriteBatch. A region can so be
 * drawn skewed or warped rather than as an upright rectangle.
 */
package com.badlogic.gdx.graphics.g2d;

/**
 * Draws a texture region as one free quad on four given corners.
 */
public class BatchHelper {
    /**
     * Twenty floats: four corners of five values each, namely x, y, packed colour, u and v; the
     * same array is refilled on every call.
     */
    private static final float[] vertices = new float[20];

    /**
     * Corners in the order bottom-left, top-left, top-right, bottom-right (as TexturedQuad lays
     * them out), drawn in the batch's colour.
     */
    public static void draw(SpriteBatch batch, TextureRegion region, float x1, float y1, float x2, float y2,
                            float x3, float y3, float x4, float y4) {
        float color = batch.getPackedColor();
        float[] v = vertices;
        // In texture space u, v is the region's top-left and v2 its bottom, so the bottom corners
        // take V2 and the top corners take V, and the region shows upright.
        v[0] = x1; v[1] = y1; v[2] = color; v[3] = region.getU(); v[4] = region.getV2();
        v[5] = x2; v[6] = y2; v[7] = color; v[8] = region.getU(); v[9] = region.getV();
        v[10] = x3; v[11] = y3; v[12] = color; v[13] = region.getU2(); v[14] = region.getV();
        v[15] = x4; v[16] = y4; v[17] = color; v[18] = region.getU2(); v[19] = region.getV2();
        batch.draw(region.getTexture(), v, 0, 20);
    }
}
