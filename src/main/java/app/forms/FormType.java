/*
 * Declares three constants, DOCUMENT, FORM and TEMPLATE, with no extra state.
 */
package app.forms;

enum FormType {
    DOCUMENT,
    FORM,
    TEMPLATE;


}
