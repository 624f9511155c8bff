package belrilia;

import com.badlogic.gdx.Preferences;

/**
 * Decides when to ask for a rating; its state lives in the shared Preferences under its own keys.
 */
public class RatePrompt {
	private Preferences prefs;
	private long firstLaunchTime;
	private int judgeCount;
	private int declinedCount;
	private boolean rated;

	// interval in units of 12 hours
	private static int intervalUnits = 3;
	// number of "levelUps" that will prompt rate request
	private static int judgeLimit = 4;

	private boolean forcePrompt = false;

	public RatePrompt(Preferences prefs) {
		super();
		this.prefs = prefs;

		firstLaunchTime = prefs.getLong("dateFirstLaunch", 0l);

		judgeCount = prefs.getInteger("judgeCount", 0);
		declinedCount = prefs.getInteger("declinedCount", 0);
		rated = prefs.getBoolean("isRated", false);
		// reuse firstlauch for when rate promt started
		if (firstLaunchTime == 0) {
			// Zero means nothing is stored, so the clock starts now and is saved at once.
			firstLaunchTime = System.currentTimeMillis();
			save();
		}

	}

	private int getDeclinedCount() {
		return declinedCount;
	}



	private boolean isRated() {
		return rated;
	}

	
	/**
	 * records that the user declined to rate
	 */
	public void recordDecline() {
		declinedCount+=1;
		save();
	}
	
	
	/**
	 * will return true after interval time period (12 hour multiples), or after
	 * x level up requests Designed to be called in sequence.
	 */
	public boolean shouldPrompt() {

		// setting this in past gives option to prompt rating
		if (forcePrompt) {
			// One second past the interval, so the time test below passes.
			firstLaunchTime = System.currentTimeMillis()
					- intervalUnits * 43200000 - 1000;
		}
		// Every call counts and is saved, so calling this just to check also moves toward
		// judgeLimit.
		judgeCount += 1;
		save();

		// The product is int arithmetic: 3 * 43,200,000 = 129,600,000 ms, 36 hours; an
		// intervalUnits of 50 or more overflows.
		if (System.currentTimeMillis() >= firstLaunchTime + intervalUnits* 43200000) {
			return true;
		} else if (judgeCount >= judgeLimit) {
			return true;
		}
		return false;
	}

	/**
	 * will return whether the rate prompt should show. False if user already
	 * rated or declined twice
	 */
	public boolean shouldShowRate() {
		// Checked first, so a rated user never adds to judgeCount.
		if (isRated()) {
			return false;
		} else if (getDeclinedCount() >= 2) {
			// reset the prompt state after the second decline
			
			this.declinedCount = 0;
			this.judgeCount = 0;
			// The interval starts again from now.
			this.firstLaunchTime = System.currentTimeMillis();
			save();

			return false;

		} else if (shouldPrompt()) {
			return true;
		} else
			return false;
	}

	public void markRated() {
		rated = true;

		save();

	}

	/**
	 * Writes all four fields in one flush.
	 */
	public void save() {
		
		prefs.putLong("dateFirstLaunch", firstLaunchTime);
		prefs.putInteger("judgeCount", judgeCount);
		prefs.putInteger("declinedCount", declinedCount);
		prefs.putBoolean("isRated", rated);
		prefs.flush();
	}

}
