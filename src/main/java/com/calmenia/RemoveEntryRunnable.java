/*
 * Removes one id's entry from the shared icon cache, under the same lock as other users of
 * iconCache.
 */
package com.calmenia;

public final class RemoveEntryRunnable implements Runnable {
	private int id;

	public RemoveEntryRunnable(int id) {
		this.id = id;
	}

	@Override
	public final void run() {
		synchronized (InAppService.iconLock) {
			InAppService.iconCache.remove(id);
		}
	}
}
