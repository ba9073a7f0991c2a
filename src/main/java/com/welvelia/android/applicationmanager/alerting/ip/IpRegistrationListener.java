/*
 * Empty interface; IpRegistrationService reads an instance of it from a soft reference.
 */
package com.welvelia.android.applicationmanager.alerting.ip;

public interface IpRegistrationListener
{
}
