/*
 * Empty abstract base type; it declares no fields or methods.
 */
package eu.mirirel.gui.cache;

public abstract class CacheBase {
}
