/*
 * ConnectivityService method names hooked by NetworkStateHook; valueOf matches them
 * case-sensitively, so each must equal a declared method name exactly.
 */
package eu.mirirel.hooks.network;

enum NetworkStateMethod {
	getNetworkPreference, 
	getActiveNetworkInfo, 
	getProvisioningNetworkInfo, 
	getProvisioningOrActiveNetworkInfo, 
	getActiveNetworkInfoUnfiltered, 
	getNetworkInfo, 
	getAllNetworkInfo, 
	isNetworkSupported, 
	getLinkProperties, 
	getAllNetworkState, 
	getActiveNetworkQuotaInfo, 
	isActiveNetworkMetered,
	getMobileDataEnabled,
	getLinkQualityInfo,
	getActiveLinkQualityInfo,
	getAllLinkQualityInfo
}
