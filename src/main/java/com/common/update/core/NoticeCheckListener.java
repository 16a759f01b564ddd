/*
 * Stores the notice checkbox inverted: checked saves isNoticeUpdate as false, unchecked saves
 * true, which matches how showNoticeDialog restores the box.
 */
package com.common.update.core;

import android.widget.CompoundButton;

class NoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UpdateManager manager;

	NoticeCheckListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			SettingsStore.save(this.manager.context, "update", "isNoticeUpdate", false);
		} else {
			SettingsStore.save(this.manager.context, "update", "isNoticeUpdate", true);
		}
	}
}
