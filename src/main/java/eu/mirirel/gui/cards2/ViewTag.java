/*
 * Tag for a row's checkbox: its adapter position and its type, where 0 means the log toggle.
 */
package eu.mirirel.gui.cards2;

final class ViewTag
{
    int position;
    byte type;

    ViewTag()
    {
        super();
    }
}
