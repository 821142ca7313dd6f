package com.jalvolia.sdk;

class SignalLatch {

	public final Object lock = new Object();
	public boolean signaled = false;

	public SignalLatch() {
	}

	public final void setSignaled(boolean value) {
		synchronized (lock) {
			if (signaled != value) {
				signaled = value;
				lock.notifyAll();
			}
		}
	}

	static final boolean $assertionsOff;

	static {
		$assertionsOff = true;
	}

}
