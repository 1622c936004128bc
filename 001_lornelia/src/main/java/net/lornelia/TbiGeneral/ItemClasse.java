/*
 * Builds a white list row for one class, with its name in large bold type in the centre and its
 * pupil count on the right, and a gray rule under each row. The constructor fills both labels from
 * the Classe; setNom and setNbEleves replace the empty hooks of ItemClasseGen so the row can be
 * refreshed later.
 */
package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Item d'une classe dans la liste des classes : son nom et son nombre d'élèves.
 */
public class ItemClasse extends ItemClasseGen {

  private static final long serialVersionUID = 1L;

  protected JLabel _lNom;
  protected JLabel _lNbEleves;

  public ItemClasse(Classe classe) {
    super();
    setLayout(new BorderLayout(20, 0));
    setBackground(Color.white);
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
        BorderFactory.createEmptyBorder(8, 15, 8, 15)));

    _lNom = new JLabel();
    _lNom.setFont(new Font("Dialog", Font.BOLD, 24));
    _lNbEleves = new JLabel();
    _lNbEleves.setFont(new Font("Dialog", Font.PLAIN, 20));
    add(_lNom, BorderLayout.CENTER);
    add(_lNbEleves, BorderLayout.EAST);

    setNom(classe.getNom());
    setNbEleves(classe.size());
  }

  public void setNom(String nom) {
    _lNom.setText(nom);
  }

  public void setNbEleves(int nbEleves) {
    // Only counts above 1 take the plural: 2 gives "2 élèves", while 1 and 0 give "1 élève" and "0
    // élève".
    _lNbEleves.setText(nbEleves + (nbEleves > 1 ? " élèves" : " élève"));
  }

  // Les textes sont grisés pendant le chargement des classes
  public void setEnabled(boolean actif) {
    super.setEnabled(actif);
    // Disabling the panel does not reach its child labels, so each label is disabled explicitly to
    // gray its text.
    _lNom.setEnabled(actif);
    _lNbEleves.setEnabled(actif);
  }
}
