/*
 * Adapts the security-module interface to device commands. Each supported operation builds a
 * request object, passes it to the inherited execute on the controller given at construction, and
 * casts the reply to the matching response type. Authentication and asymmetric-data calls turn a
 * null reply into a FAILED result. Device identification returns the reply bytes as a hex string,
 * or null. The update and server-identify operations throw UnsupportedOperationException, and the
 * three module-type methods mark this as the standard common security module.
 */
package com.newland.me.module.security;

import com.newland.me.cmd.security.BidirectionalAuthRequest;
import com.newland.me.cmd.security.AsymmetricDataRequest;
import com.newland.me.cmd.security.AudioDeviceInfoRequest;
import com.newland.me.cmd.security.Csn2Request;
import com.newland.me.cmd.security.CsnRequest;
import com.newland.me.cmd.security.DeviceIdentifyRequest;
import com.newland.me.cmd.security.DeviceInfoRequest;
import com.newland.me.cmd.security.SecurityRandomRequest;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceController;

/**
 * 安全模块接口的实现类
 */
public class SecurityModuleImpl extends AbstractModule implements SecurityModule {
	/**
	 * The controller goes to the base class, which keeps it and sends every request that execute
	 * receives below.
	 */
	public SecurityModuleImpl(DeviceController channel) {
		super(channel);
	}

	/**
	 * @see SecurityModule#getDeviceInfo()
	 */
	@Override
	public DeviceInfo getDeviceInfo() {
		// The reply is used without a null check, so a null from execute ends in a
		// NullPointerException on the next line rather than a null DeviceInfo.
		DeviceInfoRequest.DeviceInfoResponse response = (DeviceInfoRequest.DeviceInfoResponse) execute(new DeviceInfoRequest());
		return response.getDeviceInfo();
	}

	/**
	 * @see SecurityModule#bidirectionalAuthentication(AuthenticationType,
	 *      AuthDataMode, int, int, byte[], byte[], byte[])
	 */
	@Override
	public AuthenticationResult bidirectionalAuthentication(
			AuthenticationType type, AuthDataMode dataMode, int keyIndex,
			int maskIndex, byte[] data, byte[] xorData, byte[] keyData) {
		BidirectionalAuthRequest request = new BidirectionalAuthRequest(type,
				dataMode, keyIndex, maskIndex, data, xorData, keyData);
		BidirectionalAuthRequest.BidirectionalAuthResponse response = (BidirectionalAuthRequest.BidirectionalAuthResponse) execute(request);
		// A null reply becomes a FAILED result with no data, so callers get a result object
		// instead of an exception.
		if (response != null) {
			return new AuthenticationResult(response.getResultCode(), response.getData());
		} else {
			return new AuthenticationResult(AuthenticationResult.ResultCode.FAILED, null);
		}
	}

	/**
	 * @see SecurityModule#updateDeviceInfo(byte[])
	 */
	@Override
	public void updateDeviceInfo(byte[] data) {
		// The method always throws, so callers cannot use it to push device info.
		throw new UnsupportedOperationException("not support this method yet!");

	}

	/**
	 * @see SecurityModule#updateTrackPublicKey(byte[])
	 */
	@Override
	public void updateTrackPublicKey(byte[] data) {
		throw new UnsupportedOperationException("not support this method yet!");

	}

	/**
	 * @see SecurityModule#updatePinPublicKey(byte[])
	 */
	@Override
	public void updatePinPublicKey(byte[] data) {
		throw new UnsupportedOperationException("not support this method yet!");

	}

	/**
	 * @see SecurityModule#deviceIdentify(CertifiedModel, byte[])
	 */
	@Override
	public String deviceIdentify(CertifiedModel model, byte[] cert) {
		DeviceIdentifyRequest request = new DeviceIdentifyRequest(model, cert);
		DeviceIdentifyRequest.DeviceIdentifyResponse response = (DeviceIdentifyRequest.DeviceIdentifyResponse) execute(request);
		// Both the reply and its identify bytes must be non-null; otherwise null is returned
		// instead of a string.
		if (response != null && response.getIdentifyData() != null) {
			return ISOUtils.hexString(response.getIdentifyData());
		} else {
			return null;
		}
	}

	/**
	 * @see SecurityModule#serverIdentify(CertifiedModel, byte[])
	 */
	@Override
	public void serverIdentify(CertifiedModel model, byte[] cert) {
		throw new UnsupportedOperationException("not support this method yet!");
	}

	/**
	 * @see SecurityModule#generateAsymmetricData(int, int, int)
	 */
	@Override
	public AuthenticationResult generateAsymmetricData(int modulusBits,
			int maskKey, int publicKeyIdx) {
		// The first argument is a fixed byte that the caller cannot set, while the three ints pass
		// through unchanged.
		AsymmetricDataRequest request = new AsymmetricDataRequest(
				(byte) 2, modulusBits,
				maskKey, publicKeyIdx);
		AsymmetricDataRequest.AsymmetricDataResponse response = (AsymmetricDataRequest.AsymmetricDataResponse) execute(request);
		// This uses the three-argument result constructor, so the reply's extra data travels with
		// the code and data.
		if (response != null) {
			return new AuthenticationResult(response.getResultCode(), response.getData(),
					response.getExtraData());
		} else {
			return new AuthenticationResult(AuthenticationResult.ResultCode.FAILED, null);
		}
	}

	/**
	 * @see SecurityModule#updateIdentifySecurity(CertifiedModel, byte[])
	 */
	@Override
	public void updateIdentifySecurity(CertifiedModel model, byte[] bytes) {
		throw new UnsupportedOperationException("not support this method yet!");

	}

	/**
	 * @see SecurityModule#getSecurityRandom()
	 */
	@Override
	public byte[] getSecurityRandom() {
		SecurityRandomRequest request = new SecurityRandomRequest();
		SecurityRandomRequest.SecurityRandomResponse response = (SecurityRandomRequest.SecurityRandomResponse) execute(request);
		// The bytes come straight from the reply, with no null check on the reply itself.
		return response.getRandom();
	}

	/**
	 * @see SecurityModule#setCSN(String)
	 */
	@Override
	public void setCSN(String csn) {
		CsnRequest request = new CsnRequest(csn);
		// The reply is not read, and nothing is returned whatever execute yields.
		execute(request);
	}

	/**
	 * @see SecurityModule#getDeviceInfoByAudio()
	 */
	@Override
	public DeviceInfo getDeviceInfoByAudio() {
		// The request carries a fixed one-byte payload and takes no input from the caller.
		AudioDeviceInfoRequest request = new AudioDeviceInfoRequest(
				new byte[] { 00 });
		AudioDeviceInfoRequest.AudioDeviceInfoResponse response = (AudioDeviceInfoRequest.AudioDeviceInfoResponse) execute(request);
		return response.getDeviceInfo();
	}

	/**
	 * @see SecurityModule#setCSN2(String)
	 */
	@Override
	public void setCSN2(String SN) {
		Csn2Request request = new Csn2Request(SN);
		execute(request);
	}

	/**
	 * @see SecurityModule#getStandardModuleType()
	 */
	@Override
	public ModuleType getStandardModuleType() {
		// The type is fixed; together with isStandardModule returning true and getExModuleType
		// returning null, no extended module type is reported.
		return ModuleType.COMMON_SECURITY;
	}

	/**
	 * @see SecurityModule#getExModuleType()
	 */
	@Override
	public String getExModuleType() {
		return null;
	}

	/**
	 * @see SecurityModule#isStandardModule()
	 */
	@Override
	public boolean isStandardModule() {
		return true;
	}

}
