package ui.oem;

/**
 * Contact details shown on the about page.
 */
public interface IAboutInfo {
	String getSINA_WEIBO();

	String getSINA_WEIBO_URL();

	String getQQ_GROUP();

	String getEMAIL();

	String getTEL();

	String getWEBSITE();

	String getHardWareVersion();
}
