package eu.mirirel.hooks.location;

/**
 * Constant names must equal the framework method names, because the hook compares them through
 * name().
 */
enum CellLocationMethod {
	getCellLocation, // returns CellLocation
}
