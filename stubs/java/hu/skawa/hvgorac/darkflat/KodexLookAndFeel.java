/*
 * Stand-in for the maker's dark flat look and feel, which can't be had: it hands on to FlatLaf's
 * dark theme.
 */
package hu.skawa.hvgorac.darkflat;

import com.formdev.flatlaf.FlatDarkLaf;

public class KodexLookAndFeel extends FlatDarkLaf
{
}
