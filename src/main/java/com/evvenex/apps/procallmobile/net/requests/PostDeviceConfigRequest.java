/*
 * Posts a DeviceConfig to config/device/ whose details list carries three name/value items: OS
 * type, SDK level, and maker plus model. needsValidXDeviceIdHeader returns false, so this request
 * does not require that header to be valid.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.os.Build;

import com.evvenex.apps.procallmobile.io.model.DeviceConfig;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.List;

/**
 * Meldet das Geraet mit Betriebssystem und Geraetetyp am Server an.
 */
public final class PostDeviceConfigRequest extends BaseRequest<DeviceConfig, DeviceConfig> {

	private final DeviceConfig config = new DeviceConfig();

	public PostDeviceConfigRequest() {
		super(Method.POST);

		final List<DeviceConfig.Item> details = config.details;
		details.add(new DeviceConfig.Item("ostype", "Android"));
		details.add(new DeviceConfig.Item("osversion", Build.VERSION.SDK));
		// Manufacturer and model are joined with a single space, so maker M and model X1 give "M
		// X1".
		details.add(new DeviceConfig.Item("devicetype", Build.MANUFACTURER + ' ' + Build.MODEL));
	}

	@Override
	protected boolean needsValidXDeviceIdHeader() {
		return false;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("config/device/").toString();
	}

	@Override
	protected String getBody() {
		return GsonUtils.gson.toJson(config);
	}

	@Override
	public Class<DeviceConfig> getParseClass() {
		return DeviceConfig.class;
	}

}
