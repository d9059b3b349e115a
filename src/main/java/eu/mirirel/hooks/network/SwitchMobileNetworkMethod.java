/*
 * ConnectivityService method names that SwitchMobileNetworkHook hooks and answers.
 */
package eu.mirirel.hooks.network;

enum SwitchMobileNetworkMethod {
	setMobileDataEnabled, 
	setNetworkPreference, 
	setRadios, 
	setRadio, 
	startUsingNetworkFeature, 
	stopUsingNetworkFeature, 
	requestRouteToHostAddress
}
