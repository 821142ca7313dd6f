package de.valvidex.core.network;

/**
 * Callbacks for changes of the network state.
 */

public interface NetworkStateListener {

	/**
	 * Called when the network becomes available.
	 */
	void onNetworkAvailable();

	/**
	 * Called when the network connection is lost.
	 */
	void onNetworkLost();
}
