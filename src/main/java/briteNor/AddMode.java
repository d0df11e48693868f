package briteNor;

/**
 * Decides the dialog's layout and what its OK button adds.
 */
enum AddMode {
    ADD_FOLDER, // csak új mappa
    ADD_DOCUMENT // dokumentum, új mappával vagy anélkül
}
