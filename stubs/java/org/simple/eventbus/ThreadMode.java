// Replacement of AndroidEventBus (not served by any registry), written from this app's callers:
// the thread a subscriber runs on. MAIN is the only one the app uses.
package org.simple.eventbus;

public enum ThreadMode {
	MAIN
}
