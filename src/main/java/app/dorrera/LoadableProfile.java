/*
 * Adds a display name and two flags to a sticker profile. `loaded` means a request waits to be
 * sent; `applied` means it was sent and awaits the renderer's answer.
 */
package app.dorrera;

import beauty.profile.StickerProfile;

public class LoadableProfile extends StickerProfile {
	private String name;
	private boolean loaded = false;
	private boolean applied = false;

	public String getName() {
		return name;
	}

	public boolean isApplied() {
		return applied;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setApplied(boolean applied) {
		this.applied = applied;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
