package net.lornelia.TbiGeneral;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Item d'un élève : sa photo (réduite à TbiApp.getDimensionPhoto()) et son nom dessous.
 */
public class ItemEleve extends ItemEleveGen {

  private static final long serialVersionUID = 1L;

  public ItemEleve(Eleve eleve) {
    super(eleve);
    setText(eleve.getNomUsuel());
    setFont(new Font("Dialog", Font.BOLD, 20));
    setVerticalTextPosition(BOTTOM);
    setHorizontalTextPosition(CENTER);
    setFocusPainted(false);
    setIcon(reduit(eleve.getClasse().getPhoto(eleve)));
  }

  // La photo tient dans la dimension des photos, proportions gardées (null si pas de photo)
  protected ImageIcon reduit(ImageIcon photo) {
    // A zero or negative size means the image did not load, so no icon is shown.
    if (photo == null || photo.getIconWidth() <= 0 || photo.getIconHeight() <= 0) {return null;}
    Dimension dim = TbiApp.getDimensionPhoto();
    // The smaller ratio keeps the proportions. Example: a 200x100 photo into 100x100 gives scale
    // 0.5, so 100x50.
    float echelle = Math.min(dim.width / (float) photo.getIconWidth(),
                             dim.height / (float) photo.getIconHeight());
    // At least 1 px, since getScaledInstance rejects a zero size.
    int largeur = Math.max(1, Math.round(photo.getIconWidth() * echelle));
    int hauteur = Math.max(1, Math.round(photo.getIconHeight() * echelle));
    return new ImageIcon(photo.getImage().getScaledInstance(largeur, hauteur, Image.SCALE_SMOOTH));
  }
}
