/*
 * Lists the kinds of document frame. The constants hold no data.
 */
package app.forms;

/**
 * Type of JDocFrame.
 *
 */
public enum DocFrameType {

  LAW_DOCFRAME,
  SEARCH_RESEULT_DOCFRAME,
  REV_LINK_LIST_DOCFRAME,
  TITLE_INDEX_SITE_DOCFRAME,
  HTMLVIEWER_DOCFRAME,
  EDITABLEVIEWER_DOCFRAME
}
