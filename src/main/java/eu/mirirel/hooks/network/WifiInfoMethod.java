/*
 * WifiService method names hooked by WifiInfoHook; each must equal a declared method name exactly.
 */
package eu.mirirel.hooks.network;

enum WifiInfoMethod {
	pingSupplicant, 
	getBatchedScanResults, 
	getWifiEnabledState, 
	getWifiApEnabledState, 
	getWifiApConfiguration, 
	isScanAlwaysAvailable, 
	getConfiguredNetworks, 
	getConnectionInfo, 
	getScanResults, 
	getFrequencyBand, 
	getDhcpInfo, 
	getWifiServiceMessenger, 
	getWifiStateMachineMessenger, 
	getConfigFile, 
	isMulticastEnabled
}
