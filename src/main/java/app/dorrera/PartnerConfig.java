/*
 * Looks up a setting by key in the host app config, returning an empty string when no config
 * exists.
 */
package app.dorrera;

import base.build.host.AppContext;

public class PartnerConfig {

	//合作方
	public static final String PARTNER = "partner";

	public static String resolvePartner(String partnerName) {
		AppContext.AppConfig appConfig = AppContext.getConfig();
		if (appConfig == null) {
			return "";
		}
		return appConfig.getValue(partnerName);
	}
}
