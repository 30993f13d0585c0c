package com.lanvitix.amtool.android;

/**
 * The app's callers share the legal-texts library's network check.
 */
public class DeviceHelper extends com.lanvitix.tac.helper.DeviceHelper {
}
