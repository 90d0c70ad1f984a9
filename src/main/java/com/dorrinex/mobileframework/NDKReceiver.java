/*
 * Empty base type that marks the objects NDKReceiverManager can dispatch native requests to.
 */
package com.dorrinex.mobileframework;

public class NDKReceiver
{
}
