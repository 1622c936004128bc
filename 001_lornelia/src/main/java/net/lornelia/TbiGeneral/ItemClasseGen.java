package net.lornelia.TbiGeneral;

import javax.swing.JPanel;

/**
 * Base de l'item qui représente une classe dans la liste des classes (voir
 * TbiApp.genereItemClasse) ; Classe le tient à jour par setNom et setNbEleves.
 */
public class ItemClasseGen extends JPanel {

  private static final long serialVersionUID = 1L;

  ////  À redéfinir par l'item affiché  ////
  public void setNom(String nom) {
  }

  /**
   * Empty by default, so an item that shows neither value ignores the updates.
   */
  public void setNbEleves(int nbEleves) {
  }
}
