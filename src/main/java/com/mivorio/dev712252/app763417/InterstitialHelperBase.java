/*
 * Base for interstitial ad helpers: subclasses report the ad type and availability, and
 * showInterstitial holds a caller's action until the moment that type allows. The action runs at
 * once for ON_CREATE, for ON_RESUME, or when no ad is available. Otherwise onPauseAd runs it for
 * ON_PAUSE or ON_STOP, or onStopAd runs it for ON_STOP, and AdLoader.onAdFinished follows each
 * path.
 */
package com.mivorio.dev712252.app763417;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	static boolean awaitingAudio;
	static Context appContext;
	static AudioItem lastAudioItem;
	static AudioServiceReceiver audioReceiver;
	boolean canShowAd = true;
	private Runnable pendingAction;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null)
				if ("".equals(intent.getAction())) {
					switch (AudioStatus.Kind.valueOf(intent.getStringExtra(""))) {
						case Paused:
							if (awaitingAudio) {
								lastAudioItem = intent.getParcelableExtra("");
								awaitingAudio = false;
							}
							break;
					}
				}
		}
	}

	/**
	 * Clears the action after running it, so any later call does nothing. An ON_CREATE show
	 * therefore runs the action once, even when the later availability check repeats the call.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract int getAdType();

	protected abstract boolean isReadyFor(Activity activity);

	protected abstract boolean isLoaded();

	protected abstract boolean isAdAvailable();

	protected void onAdClosed() {
	}

	public final boolean showInterstitial(Runnable action){
		pendingAction = action;
		if (getAdType() == AdType.ON_CREATE) {
			runPendingAction();
			AdLoader.onAdFinished();
		}
		boolean success = isAdAvailable();
		if (!success || getAdType() == AdType.ON_RESUME) {
			runPendingAction();
			AdLoader.onAdFinished();
		}
		return success;
	}

	protected final void onPauseAd() {
		if (getAdType() == AdType.ON_PAUSE || getAdType() == AdType.ON_STOP) {
			runPendingAction();
		}
		AdLoader.onAdFinished();
	}

	protected final void onStopAd(){
		if (getAdType() == AdType.ON_STOP) {
			runPendingAction();
		}
		AdLoader.onAdFinished();
	}

	protected abstract void loadAd();
}
