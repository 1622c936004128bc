package net.lornelia.TbiGeneral;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Liste dont les cellules sont des ItemObjet (case à cocher + intitulé).
 * Les clics sur les cases sont traités par un JListMouseListener.
 */
public class JListJButton extends JList
{
  private static final long serialVersionUID = 1L;

  public JListJButton() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Rendu par défaut : la cellule est l'item lui-même
    setCellRenderer(new ListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        // The model's elements must be ItemObjet, otherwise ClassCastException.
        ItemObjet item = (ItemObjet) value;
        item.selectionne(isSelected);
        // Each render ties the item to the list that draws it, so its changes repaint that list.
        item.setJList(list);
        // getFixedCellHeight is -1 when unset, which setHauteur takes as the natural height.
        item.setHauteur(list.getFixedCellHeight());
        return item;
      }
    });
  }
}
