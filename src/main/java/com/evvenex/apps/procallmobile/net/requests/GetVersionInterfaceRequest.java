/*
 * Requests the interface description for one server version by turning a dotted version string
 * into three path segments. validate insists on exactly three dot-separated parts, getTargetUrl
 * maps the pieces by index, and needsValidXDeviceIdHeader returns false for this request.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Interface;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class GetVersionInterfaceRequest extends BaseRequest<Interface, Interface> {
	private final String targetVersion;
	private static final int IDX_MAJOR = 0;
	private static final int IDX_MINOR = 1;
	private static final int IDX_MICRO = 2;

	public GetVersionInterfaceRequest(String targetVersion) {
		super(Method.GET);
		this.targetVersion = targetVersion;
	}
	
	@Override
	protected boolean needsValidXDeviceIdHeader() {
		return false;
	}
	
	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// The regex [.] matches a literal dot, so "2.5.1" splits into 2, 5 and 1 and gives
		// "version/interface/2/5/1/"; a part left unset would be formatted by String.format as the
		// text null.
		String[] version = targetVersion.split("[.]");
		
		String major = null;
		if(version.length > IDX_MAJOR) {
			major = version[IDX_MAJOR];
		}
		
		String minor = null;
		if(version.length > IDX_MINOR) {
			minor = version[IDX_MINOR];
		}
		
		String micro = null;
		if(version.length > IDX_MICRO) {
			micro = version[IDX_MICRO];
		}
		
		return baseUrl.append(String.format("version/interface/%s/%s/%s/", major, minor, micro)).toString();
	}
	
	@Override
	protected void validate() throws InvalidRequestException {
		if(targetVersion == null) {
			throw new InvalidRequestException("TargetVersion may not be null!");
		}
		
		String[] version = targetVersion.split("[.]");
		if(version.length != 3) {
			throw new InvalidRequestException("Version does not match pattern: 'majorVersion.minorVersion.microVersion'");
		}
	}

	@Override
	public Class<Interface> getParseClass() {
		return Interface.class;
	}

}
