/*
 * updateAll calls the startup steps of several singletons in a fixed order, ending with GameState
 * resume, setupSingleFight and startNewMatch. CommandInput.initCommandIds runs here, and
 * matchCommand cannot look up ids before it.
 */
package com.dortavia.sifa;

public class UpdateManager {
	private static UpdateManager instance;

	static {
		UpdateManager.instance = new UpdateManager();
	}

	public UpdateManager() {
		super();
	}

	public static UpdateManager getInstance() {
		return UpdateManager.instance;
	}

	void updateAll() {
		Collision.getInstance().updateScreenMetrics();
		DeviceInfo.getInstance().loadDeviceInfo();
		BitmapCache.getInstance().loadBitmaps();
		SoundManager.getInstance().load();
		CommandInput.getInstance().initCommandIds();
		GameState.getInstance().resume();
		GameState.getInstance().setupSingleFight();
		GameState.getInstance().startNewMatch();
	}
}
