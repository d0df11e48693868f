/*
 * Stand-in for the maker's light flat look and feel, which can't be had: it hands on to FlatLaf's
 * light theme.
 */
package hu.skawa.hvgorac.flat;

import com.formdev.flatlaf.FlatLightLaf;

public class KodexLookAndFeel extends FlatLightLaf
{
}
