/*
 * The two model types, thick and thin.
 */
package shared;

public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}
