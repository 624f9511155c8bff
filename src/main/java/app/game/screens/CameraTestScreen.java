/*
 * Builds a sandbox screen that mixes scene2d actors with hand-drawn quads and compares a 2D camera
 * with a 3D one. The constructor sets up the actors, the model matrix with its corner lists, and a
 * perspective camera matched to the stage camera, then logs both cameras' projections. Any click
 * on the stage logs them again. Each render draws the stage first, then advances the matrix and
 * draws extra quads into the stage batch on top, and finally prints two rotations to stdout.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.MainGame;
import app.ui.TexturedQuad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.BatchHelper;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class CameraTestScreen extends BaseScreen {

	/**
	 * Model matrix for the hammer quad: a translation to (100,400,0) set once, then a Y rotation
	 * added every frame in render.
	 */
	Matrix4 transform = new Matrix4();
	/**
	 * Four Vector3 corners of a 64x64 square centred on the origin; index order is kept when the
	 * transformed quad is drawn.
	 */
	ArrayList corners = new ArrayList();
	/**
	 * Per-frame output, one entry per corner at the same index, allocated once so render reuses
	 * the vectors.
	 */
	ArrayList transformedCorners = new ArrayList();

	TextureRegion squareRegion;
        TextureRegion hammerRegion;
	PerspectiveCamera camera3d;
	TexturedQuad wordPad;

	/**
	 * One full turn over 4 seconds, run as one of wordPad's parallel actions.
	 */
	RotateByAction spinAction = rotateBy(360, 4);

	public CameraTestScreen (MainGame game) {
		super(game);

		// Actor 생성
		squareRegion = GameAssets.skin.getRegion("square-out");
		Image square = new Image(squareRegion);
		// With no origin set, the square turns about its bottom-left corner.
		square.addAction(rotateBy(360, 3));
		square.setBounds(100f, 100f, 100f, 100f);
		stage.addActor(square);

		// 행렬 생성
		this.hammerRegion = GameAssets.skin.getRegion("tool-hammer");
		// Translating first means later rotations post-multiply, so corners turn about the
		// square's own centre before being moved to (100,400).
		transform.translate(100, 400, 0);
		corners.add(new Vector3(-32, -32, 0));
		corners.add(new Vector3(-32, 32, 0));
		corners.add(new Vector3(32, 32, 0));
		corners.add(new Vector3(32, -32, 0));

		for (int i = 0; i<4; i++) {
			transformedCorners.add(new Vector3());
		}



		// PerspectiveCamera 생성
		Camera orthoCam = stage.getCamera();
		// The stage camera's matrices must be current before logProjections projects through it.
		orthoCam.update();
		camera3d = new PerspectiveCamera(67, orthoCam.viewportWidth, orthoCam.viewportHeight);
		camera3d.position.set(orthoCam.position);
		// Distance at which the z=0 plane fills exactly viewportHeight, so flat content matches
		// the 2D view. For a height of 480: 240 / tan(33.5°) ≈ 362.6.
		camera3d.position.z = (float)(camera3d.viewportHeight / 2.0f /
						Math.tan(Math.toRadians(camera3d.fieldOfView / 2.0f)));
		camera3d.direction.set(orthoCam.direction);
		// Rebuilds the projection and view matrices that project and unproject read.
		camera3d.update();

		logProjections();

		stage.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				logProjections();
			}
		});

		wordPad = new TexturedQuad();
		wordPad.setRegion(GameAssets.skin.getRegion("word-pad-line"));
		wordPad.setColor(GameAssets.skin.getColor("word-pad-background"));
		wordPad.setBounds(0, 0, 64, 64);
		// Over 4 seconds the pad shrinks to half size, fades out, moves by (41,115) and spins
		// once.
		wordPad.addAction(parallel(scaleTo(0.5f, 0.5f, 4f), fadeOut(4f),
					moveBy(41, 115, 4f), spinAction));

		Table root = new Table();
		root.setBounds(500, 0, 100, 100);
		stage.addActor(root);

		// Added with addActor rather than add, so the table does not lay it out, and its bounds
		// stay relative to root at (500,0).
		root.addActor(wordPad);
	}

	static String describeCamera (Camera cam) {
		return ("far=" + cam.far +
			"\n" + "near=" + cam.near +
			"\n" + "position=" + cam.position +
			"\n" + "direction=" + cam.direction +
			"\n" + "viewport=" + cam.viewportWidth +
			"x" +  cam.viewportHeight +
			"\n");
	}

	/**
	 * Logs both cameras, then sends two sample points through each camera's project and unproject.
	 */
	void logProjections() {
		Gdx.app.log("TestScreen", "2D Camera: " + describeCamera(stage.getCamera()));
		Gdx.app.log("TestScreen", "3D Camera: " + describeCamera(camera3d));

		Vector3 pt1 = new Vector3(1f, 2f, 0);
		// pt2 has z=5, off the z=0 plane, so the perspective and orthographic results differ for
		// it.
		Vector3 pt2 = new Vector3(3f, 40f, 5f);
		Vector3[] points2d = {pt1, pt2};

		for (Vector3 p2 : points2d) {
			Vector3 projection = new Vector3();
			Vector3 unprojection = new Vector3();

			// project overwrites its argument, so p2 is copied in here and again before the 3D
			// step.
			projection.set(p2);
			Gdx.app.log("TestScreen", "2D projection: " + p2 +
					"=>" + stage.getCamera().project(projection));
			unprojection.set(projection);
			Gdx.app.log("TestScreen", "2D projection: recovered = " +
					stage.getCamera().unproject(unprojection));

			projection.set(p2);
			Gdx.app.log("TestScreen", "3D projection: " + p2 +
					"=>" + camera3d.project(projection));
			unprojection.set(projection);
			Gdx.app.log("TestScreen", "3D projection: recovered = " +
					camera3d.unproject(projection));
		}
	}

	@Override
	public void render(float delta) {
		// The stage draws first, so everything drawn below appears on top of it.
		super.render(delta);

		// Turns 90 degrees per second, one full turn every 4 seconds. Example at 60°: corner
		// (32,32,0) becomes (16,32), then (116,432) after the translation.
		transform.rotate(Vector3.Y, delta*90);
		for (int ii = 0; ii<corners.size(); ii++) {
			Vector3 corner = (Vector3)corners.get(ii);
			Vector3 transformed = (Vector3)transformedCorners.get(ii);
			// Resetting from the untransformed corner is required, because applying the
			// accumulated matrix to last frame's result would compound it.
			transformed.set(corner);
			transformed.mul(transform);
		}

		// Translated and sheared affine transform
		Affine2 transform2 = new Affine2();
		transform2.setToTranslation(300, 300);
		// preShear also shears the translation, so with x' = x + 0.25y and y' = x + y the local
		// origin lands at (375,600) rather than (300,300).
		transform2.preShear(0.25f, 1.0f);

		// Assumes the stage was built with a SpriteBatch, because the cast fails otherwise.
		SpriteBatch batch = (SpriteBatch)stage.getBatch();
		batch.begin();
		batch.draw(squareRegion, 50, 50, transform2);

		// 각 점의 2D 좌표를 수동으로 설정하여 제어하는 방식
		BatchHelper.draw(batch, squareRegion, 325, 300, 325, 400, 375, 412.5f, 375, 337.5f);

		BatchHelper.draw(batch, hammerRegion,
				((Vector3)transformedCorners.get(0)).x, ((Vector3)transformedCorners.get(0)).y,
				((Vector3)transformedCorners.get(1)).x, ((Vector3)transformedCorners.get(1)).y,
				((Vector3)transformedCorners.get(2)).x, ((Vector3)transformedCorners.get(2)).y,
				((Vector3)transformedCorners.get(3)).x, ((Vector3)transformedCorners.get(3)).y);

		batch.end();

		Quaternion quat = new Quaternion();
		// Reads the accumulated rotation back out of the matrix, so it can be printed as an
		// axis-angle beside wordPad's actor rotation.
		transform.getRotation(quat);
		System.out.println(wordPad.getRotation() + "|"
			   	+ quat.getAxisAngle(new Vector3()));
	}
}
