/*
 * The kinds of search filter, as plain constants carrying no data.
 */
package app.forms;

public enum SearchFilterType {
  
  Year, Number, Types, Issuers, CaseYears, 
  IssuerColleges, Categories, LegalFields, Tagsynms;
}
