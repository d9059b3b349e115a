/*
 * Selects which listener callback performAction fires: onSkip, onReady or onTimeout.
 */
package eu.mirirel.server;

enum DialogAction {

    SKIP,
    READY,
    TIMEOUT;
}
