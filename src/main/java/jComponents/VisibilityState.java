/*
 * Enumerates four visibility states, two of them qualified as forced hidden.
 */
package jComponents;

enum VisibilityState {
HIDDEN,
FORCED_HIDDEN_HIDDEN,
FORCED_HIDDEN_VISIBLE,
VISIBLE
}
