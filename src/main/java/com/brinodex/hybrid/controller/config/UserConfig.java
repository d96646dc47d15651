package com.brinodex.hybrid.controller.config;

import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.LanguageUtil;

import java.util.Locale;

/**
 * User settings, stored by Gson in the obj folder (FileUtil). The disconnect time is in minutes:
 * after the screen is left for that long, a notification offers to quit.
 */
public class UserConfig {
	/** Index into language_array; the first launch follows the system language. */
	private int languageIndex = "zh".equals(Locale.getDefault().getLanguage()) ? LanguageUtil.Chinese
			: LanguageUtil.English;
	/** 断开时间，单位分钟 */
	private int disconnectTime = 5;

	public int getLanguageIndex() {
		return languageIndex;
	}

	public void setLanguageIndex(int languageIndex) {
		this.languageIndex = languageIndex;
	}

	public int getDisconnectTime() {
		return disconnectTime;
	}

	public void setDisconnectTime(int disconnectTime) {
		this.disconnectTime = disconnectTime;
	}

	/** The disconnect time in milliseconds. */
	public long getPracticalDisconnectTime() {
		return disconnectTime * 60000L;
	}

	public void saveUserConfig() {
		FileUtil.saveObj(this);
	}
}
