package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Item d'une liste à cocher (JListJButton) : une case à cocher suivie d'un intitulé.
 * La case n'est active que si l'objet est présent dans au moins une évaluation.
 */
public class ItemObjet extends JPanel
{
  private static final long serialVersionUID = 1L;

  ////  Couleurs de fond : normal et sélectionné dans la liste  ////
  protected static Color _cFond        = Color.white;
  protected static Color _cSelectionne = new Color(200, 220, 255);

  ////  Les composants  ////
  protected CheckBox _checkBox;
  protected JLabel   _lIntitule;

  ////  La liste qui affiche l'item (à redessiner quand la case change)  ////
  protected JList    _jList = null;

  protected boolean  _presentDansEvaluation = false;


  ////  Constructeur : taille = facteur de la police  ////
  public ItemObjet(float taille) {
    setLayout(new BorderLayout(5, 0));
    setBorder(new EmptyBorder(2, 4, 2, 4));
    setBackground(_cFond);

    // La case est un enfant direct de l'item : les plugins retrouvent l'item par getParent()
    _checkBox  = new CheckBox();
    _lIntitule = new JLabel("");
    // Example: taille 1.5 gives a 21 pt label.
    _lIntitule.setFont(_lIntitule.getFont().deriveFont(14f * taille));

    add(_checkBox, BorderLayout.WEST);
    add(_lIntitule, BorderLayout.CENTER);

    // Starts inactive until the object is reported as present in an evaluation.
    setPresentDansEvaluation(false);
  }


  ////  La case à cocher  ////
  public boolean isSelected() {
    return _checkBox.isSelected();
  }

  public void setSelected(boolean b) {
    // Passe par la case : les ItemListener sont prévenus
    _checkBox.setSelected(b);
    repaintListe();
  }

  public void addItemListener(ItemListener l) {
    _checkBox.addItemListener(l);
  }

  ////  Présence dans une évaluation : sinon la case est inactive  ////
  public void setPresentDansEvaluation(boolean present) {
    _presentDansEvaluation = present;
    // A disabled box only blocks the user; setSelected still changes it.
    _checkBox.setEnabled(present);
    _lIntitule.setEnabled(present);
    repaintListe();
  }

  public boolean estPresentDansEvaluation() {
    return _presentDansEvaluation;
  }


  ////  Affichage dans la liste  ////
  public void selectionne(boolean selectionne) {
    // No repaint here: the renderer calls this just before the list paints the item.
    setBackground(selectionne ? _cSelectionne : _cFond);
  }

  public void setJList(JList liste) {
    _jList = liste;
  }

  // Hauteur imposée, -1 pour la hauteur naturelle
  public void setHauteur(int hauteur) {
    // Cleared first, so getPreferredSize gives the natural width rather than the previously forced
    // size.
    setPreferredSize(null);
    if (hauteur >= 0) {
      setPreferredSize(new Dimension(getPreferredSize().width, hauteur));
    }
  }

  // L'item n'est que dessiné par la liste : c'est elle qu'il faut redessiner
  protected void repaintListe() {
    if (_jList != null) {_jList.repaint();}
  }
}
