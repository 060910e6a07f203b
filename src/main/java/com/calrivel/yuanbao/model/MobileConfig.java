package com.calrivel.yuanbao.model;

public class MobileConfig extends Config {
	/**
	 * Starts as an empty Mobile, and setAppConfig ignores null, so getAppConfig never returns
	 * null. Being static, it is shared by every instance.
	 */
	private static Mobile mobile = new Mobile();
	private static MobileConfig instance;

	public static MobileConfig getInstance() {
		if (instance == null) {
			instance = new MobileConfig();
		}
		return instance;
	}

	@Override
	public void setAppConfig(Mobile config) {

		if (config == null) {
			return;
		}
		mobile = config;
	}

	@Override
	public Mobile getAppConfig() {
		return mobile;
	}

}
