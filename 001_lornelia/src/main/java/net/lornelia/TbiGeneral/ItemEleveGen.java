package net.lornelia.TbiGeneral;

import javax.swing.JButton;

/**
 * Base de l'item (un bouton) qui représente un élève dans le choix de l'élève ; l'application
 * en est l'écouteur (voir TbiApp.genereItemEleve). Un élève sélectionné, qui a déjà son épreuve
 * dans l'évaluation en cours, apparaît désactivé.
 */
public class ItemEleveGen extends JButton {

  private static final long serialVersionUID = 1L;

  protected Eleve   _eleve;
  protected boolean _selectionne = false;

  public ItemEleveGen(Eleve eleve) {
    _eleve = eleve;
  }

  public Eleve getEleve() {
    return _eleve;
  }

  public boolean estSelectionne() {
    return _selectionne;
  }

  public void setSelectionne(boolean selectionne) {
    _selectionne = selectionne;
    // A selected student is disabled, so the button cannot be clicked again until it is
    // deselected.
    setEnabled(!selectionne);
  }
}
