package net.lornelia.pluginQuizzSonore;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Pour afficher les cellules des listes de thèmes à l'aide de ItemTheme
 *
 */
public class ThemeCellRenderer implements ListCellRenderer
{
    /**
     * Version pour la sérialisation
     */
    private static final long serialVersionUID = 1L;


    /**
     * Constructeur
     */
    public ThemeCellRenderer()
    {
    } // ThemeCellRenderer


    /**
     * {@inheritDoc}
     *
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Every list value must be an ItemTheme, else this cast throws ClassCastException; the
        // item itself is returned as the cell component.
        ItemTheme theme = (ItemTheme)value;
        theme.selectionne(isSelected);
        theme.setJList(list);
        // Height follows the list's fixed cell height, which JList reports as -1 when none is set.
        theme.setHauteur(list.getFixedCellHeight());

        return theme;
    } // getListCellRendererComponent
} // ThemeCellRenderer
