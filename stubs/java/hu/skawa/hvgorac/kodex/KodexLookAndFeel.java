/*
 * Stand-in for the maker's classic look and feel, which can't be had: it hands on to Swing's Metal
 * look and feel.
 */
package hu.skawa.hvgorac.kodex;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class KodexLookAndFeel extends MetalLookAndFeel
{
}
