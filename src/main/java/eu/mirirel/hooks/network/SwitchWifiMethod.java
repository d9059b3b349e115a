/*
 * WifiService method names hooked by SwitchWifiHook; the two messenger getters also appear in
 * WifiInfoMethod.
 */
package eu.mirirel.hooks.network;

enum SwitchWifiMethod {
	startScan, 
	pollBatchedScan, 
	requestBatchedScan, 
	stopBatchedScan, 
	setWifiEnabled, 
	setWifiApEnabled, 
	setWifiApConfiguration, 
	disconnect, 
	reconnect, 
	reassociate, 
	addOrUpdateNetwork, 
	removeNetwork, 
	enableNetwork, 
	disableNetwork, 
	saveConfiguration, 
	setFrequencyBand, 
	addToBlacklist, 
	clearBlacklist, 
	getWifiServiceMessenger, 
	getWifiStateMachineMessenger
}
