package net.lornelia.TbiGeneral;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Ecouteur de souris d'une liste d'ItemObjet : un clic sur la case d'une cellule
 * (la partie gauche de la cellule, large comme la case) coche ou décoche l'item.
 */
public class JListMouseListener extends MouseAdapter
{
  protected JList _liste;

  public JListMouseListener(JList liste) {
    _liste = liste;
  }

  public void mouseClicked(MouseEvent e) {
    int index = _liste.locationToIndex(e.getPoint());
    if (index < 0) {return;}
    Rectangle cellule = _liste.getCellBounds(index, index);
    // locationToIndex donne la cellule la plus proche : le clic doit être dedans
    if (cellule == null || !cellule.contains(e.getPoint())) {return;}

    ItemObjet item = (ItemObjet) _liste.getModel().getElementAt(index);
    // The box is the left part of the cell: the item's left inset plus the preferred width of its
    // check box.
    int largeurCase = item.getInsets().left + item._checkBox.getPreferredSize().width;
    // Items absent from the evaluation are never toggled, even on a click inside the box.
    if (e.getX() < cellule.x + largeurCase && item.estPresentDansEvaluation()) {
      // Bascule par l'item : les ItemListener de sa case sont prévenus
      item.setSelected(!item.isSelected());
      _liste.repaint();
    }
  }
}
