/*
 * Implements the public option interface by forwarding each setter to the AdManager singleton, so
 * options apply globally whichever instance is used.
 */
package app.core;

import com.fendabex.adiscope.OptionSetter;

public class OptionSetterImpl implements OptionSetter {

	@Override
	public void setChildYN(String childYN) {
		AdManager.getInstance().setChildYn(childYN);
	}

	@Override
	public void setUseCloudFrontProxy(boolean useCloudFrontProxy) {
		AdManager.getInstance().setUseCloudFrontProxy(useCloudFrontProxy);
	}

	@Override
	public void setVolumeOff(boolean volumeOff) {
		AdManager.getInstance().setVolumeOff(volumeOff);
	}
}
