package eu.mirirel.server.database.model;

/**
 * Final with no members, so it holds no state and cannot be extended.
 */
public final class QueryUtils {
}
