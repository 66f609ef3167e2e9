/*
 * Parses a comma-separated list of "key:value" pairs into six Switch fields, one per known key,
 * each built with a back-reference to this object. Keys are matched case-insensitively against
 * Constants; unknown keys are ignored and a later duplicate overwrites an earlier one. Fields
 * whose key is absent stay null, except fullscreenDown, which gets a default value of 2 whenever
 * the string is non-empty.
 */
package com.lorvilix.model.ad.bean;

import android.text.TextUtils;

import com.lorvilix.constants.Constants;

public class AdSwitches {

	private Switch clickDown;
	private Switch autoDown;
	private Switch showStallBar;
	private Switch uninstallBar;
	private Switch autoOpen;
	private Switch fullscreenDown;

	/**
	 * Example: "autoDown:1,X:0" sets autoDown to a Switch of 1 and ignores X. A pair without ":"
	 * throws ArrayIndexOutOfBoundsException and a non-numeric value throws NumberFormatException,
	 * which ends parsing; a null or empty string leaves every field null.
	 */
	public AdSwitches(String adSwitch) {
		if (!TextUtils.isEmpty(adSwitch)) {
			String[] arrSwitch = adSwitch.split(",");
			for (int i = 0; i < arrSwitch.length; i++) {
				String item = arrSwitch[i].toLowerCase();
				String key = item.split(":")[0].toLowerCase();
				int value = Integer.parseInt(item.split(":")[1]);

                // Takes effect on the first pair only, since the field is non-null afterwards; an
                // explicit fullscreen key anywhere in the list replaces this default.
                if(getFullscreenDown() == null)
                    setFullscreenDown(new Switch(this,2));

				if (key.equalsIgnoreCase(Constants.keyClickDown))
					setClickDown(new Switch(this, value));
				else if (key.equalsIgnoreCase(Constants.keyAutoDown))
					setAutoDown(new Switch(this, value));
				else if (key.equalsIgnoreCase(Constants.keyShowStallBar))
					setShowStallBar(new Switch(this, value));
				else if (key.equalsIgnoreCase(Constants.keyUninstallBar))
					setUninstallBar(new Switch(this, value));
				else if (key.equalsIgnoreCase(Constants.keyAutoOpen))
					setAutoOpen(new Switch(this, value));
				else if (key.equalsIgnoreCase(Constants.keyFullscreenDown))
                    setFullscreenDown(new Switch(this, value));
			}
		}
	}

	public Switch getAutoDown() {
		return autoDown;
	}

	public Switch getAutoOpen() {
		return autoOpen;
	}

	public Switch getClickDown() {
		return clickDown;
	}

    public Switch getFullscreenDown() {
        return fullscreenDown;
    }

    public Switch getShowStallBar() {
		return showStallBar;
	}

	public Switch getUninstallBar() {
		return uninstallBar;
	}

	public void setAutoDown(Switch autoDown) {
		this.autoDown = autoDown;
	}

	public void setAutoOpen(Switch autoOpen) {
		this.autoOpen = autoOpen;
	}

	public void setClickDown(Switch clickDown) {
		this.clickDown = clickDown;
	}

    public void setFullscreenDown(Switch fullscreenDown) {
        this.fullscreenDown = fullscreenDown;
    }

    public void setShowStallBar(Switch showStallBar) {
		this.showStallBar = showStallBar;
	}

	public void setUninstallBar(Switch uninstallBar) {
		this.uninstallBar = uninstallBar;
	}

}
