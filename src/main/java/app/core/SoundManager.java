/*
 * Loads the game's audio through a libGDX AssetManager and plays, loops or stops clips, honoring
 * the player's music and sound toggles in GameAssets.player. load must run first: it stores the
 * manager and queues every path, and each play or stop method later fetches the loaded asset by
 * that same path. Only the background track is loaded as Music; every other clip is a Sound.
 */
package app.core;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager
{
	private AssetManager assets;

	private final String BGM, MOVE, READY_GO, GAMEOVER, GAMEPASS;
	private final String SHOOT, ATTACK, EXPLODE, COUNTER, LEVEL_UP;
	/**
	 * ALL_SOUNDS and IS_MUSIC are parallel arrays read together by load: IS_MUSIC[i] picks the
	 * loader type for ALL_SOUNDS[i], so a new clip must be added to both at the same index.
	 */
	private final String[] ALL_SOUNDS;
	private final boolean[] IS_MUSIC;
	{
		BGM = "audio/qnyh.mp3";
		MOVE = "audio/move.mp3";
		READY_GO = "audio/ready_go.mp3";
		GAMEOVER = "audio/gameover.mp3";
		GAMEPASS = "audio/gamepass.mp3";
		SHOOT = "audio/shoot.mp3";
		ATTACK = "audio/attack.mp3";
		EXPLODE = "audio/explode.mp3";
		COUNTER = "audio/counter.mp3";
		LEVEL_UP = "audio/level_up.mp3";
		ALL_SOUNDS = new String[]
		//indices: 0 1 2 3 4 5 6 7 8 9
		{ BGM, MOVE, READY_GO, GAMEOVER, GAMEPASS, SHOOT, ATTACK, EXPLODE, COUNTER, LEVEL_UP };
		IS_MUSIC = new boolean[] { true, false, false, false, false, false, false, false, false, false };
	}

	//--- private methods ---------------------------------------------

	private void play(String audio_path, boolean isMusic)
	{
		playSound(audio_path, isMusic, 1.0f);
	}

	/**
	 * A Music asset is one shared instance, so play resumes it, while Sound.play starts a new
	 * overlapping instance at the given volume. Failures from assets.get, such as a clip that has
	 * not finished loading, are caught and printed.
	 */
	private void playSound(String audio_path, boolean isMusic, float vol)
	{
		try
		{
			if (isMusic && GameAssets.player.isMusicOn())
			{
				Music music = assets.get(audio_path, Music.class);
				music.setVolume(vol);
				music.play();
			}
			else if (GameAssets.player.isSoundOn())
			{
				Sound sound = assets.get(audio_path, Sound.class);
				sound.play(vol);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void playLoopingMusic(String audio_path)
	{
		if (GameAssets.player.isMusicOn())
		{
			Music music = assets.get(audio_path, Music.class);
			music.setLooping(true);
			music.setVolume(0.75f);
			music.play();
		}
	}

	private void stopMusic(String audio_path)
	{
		Music music = assets.get(audio_path, Music.class);
		music.stop();
	}

	//--- public methods ----------------------------------------------

	public void playMove()
	{
		play(MOVE, false);
	}

	public void playAttack()
	{
		play(ATTACK, false);
	}

	public void playReadyGo()
	{
		// This is gated on the music toggle, and playSound also checks the sound toggle, so both
		// must be on.
		if (GameAssets.player.isMusicOn())
			playSound(READY_GO, false, 0.25f);
	}

	public void playLevelUp()
	{
		play(LEVEL_UP, false);
	}

	public void load(AssetManager assets)
	{
		this.assets = assets;
		for (int i = 0; i < ALL_SOUNDS.length; i++)
		{
			if (IS_MUSIC[i])
				assets.load(ALL_SOUNDS[i], Music.class);
			else
				assets.load(ALL_SOUNDS[i], Sound.class);
		}
	}

	public void playCounter()
	{
		playSound(COUNTER, false, 0.5f);
	}

	public void playBgm()
	{
		stopEndSounds();
		playLoopingMusic(BGM);
	}

	public void stopEndSounds()
	{
		//stop gamepass and gameover sounds
		String[] endSounds = { GAMEPASS, GAMEOVER };
		for (String audioFile : endSounds)
		{
			Sound s = assets.get(audioFile, Sound.class);
			if (s != null)
				s.stop();
		}
	}

	public void stopBgm()
	{
		stopMusic(BGM);
	}

	public void playShoot()
	{
		play(SHOOT, false);
	}

	public void playGamePass()
	{
		play(GAMEPASS, false);
	}

}
