/*
 * Supplies fixed contact details and a hardware version string through IAboutInfo, with the
 * social-media entries left as null.
 */
package ui.oem;

public class OwonInfo implements IAboutInfo{

	@Override
	public String getSINA_WEIBO() {
		// Null rather than empty, so callers must check for it.
		return null;
	}

	@Override
	public String getSINA_WEIBO_URL() {
		return null;
	}

	@Override
	public String getQQ_GROUP() {
		return null;
	}

	@Override
	public String getEMAIL() {
		return "sales@maker.example";
	}

	@Override
	public String getTEL() {
		return "0000-0000000";
	}

	@Override
	public String getWEBSITE() {
		return "www.maker.example";
	}
	@Override
	public String getHardWareVersion() {
		return "V1.0.0";
	}
	
	public static void main(String[] args) {
	}
}
