/*
 * Values returned by ModuleConfig.getAgsPolicy: always, only when AGS succeeds, or never.
 */
package com.welvelia.android.applicationmanager.core;

public enum AgsPolicy {

	ALWAYS, ONLY_IF_AGS_OK, NEVER;

}
