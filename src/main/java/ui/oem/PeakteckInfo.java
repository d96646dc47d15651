/*
 * Supplies fixed contact details and a hardware version string through IAboutInfo.
 */
package ui.oem;

public class PeakteckInfo implements IAboutInfo{

	/**
	 * The social-media entries return empty strings rather than null.
	 */
	@Override
	public String getSINA_WEIBO() {
		return "";
	}

	@Override
	public String getSINA_WEIBO_URL() {
		return "";
	}

	@Override
	public String getQQ_GROUP() {
		return "";
	}

	@Override
	public String getEMAIL() {
		return "info@distributor.example";
	}

	@Override
	public String getTEL() {
		return "0000-000-000";
	}

	@Override
	public String getWEBSITE() {
		return "www.distributor.example";
	}
	@Override
	public String getHardWareVersion() {
		return "V1.0";
	}
}
