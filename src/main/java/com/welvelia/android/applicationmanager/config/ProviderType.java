/*
 * Provider kinds usable in ProviderInfo; NPS is the only constant.
 */
package com.welvelia.android.applicationmanager.config;

public enum ProviderType {
	NPS
}
