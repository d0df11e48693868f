/*
 * Result actions passed to the frame's criteria and query builders.
 */
package app.forms;

enum ResultAction {
  MERGE,
  WITHDRAW,
  DELETE;
}
