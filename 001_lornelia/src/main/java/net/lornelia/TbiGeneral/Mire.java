package net.lornelia.TbiGeneral;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Mire de résultat : une cible d'un anneau par exercice, les anneaux du centre coloriés pour les
 * exercices réussis. getBufferedImage sert aussi hors écran (PDF du plug-in).
 */
public class Mire extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Default of 10 rings until setNbExercices is called.
   */
  protected int _nbExercices         = 10;
  protected int _nbExercicesCorrects = 0;

  ////  Couleurs des anneaux réussis (alternées) et des autres  ////
  protected static Color _couleurReussi1 = new Color(0, 150, 0);
  protected static Color _couleurReussi2 = new Color(110, 200, 60);
  protected static Color _couleurVide    = Color.white;
  protected static Color _couleurTrait   = Color.gray;


  public Mire() {
    setOpaque(false);
  }

  public void setNbExercicesCorrects(int nombre) {
    _nbExercicesCorrects = nombre;
    repaint();
  }

  public void setNbExercices(int nombre) {
    _nbExercices = nombre;
    repaint();
  }


  ////  La cible, centrée dans une image transparente  ////
  public BufferedImage getBufferedImage(int largeur, int hauteur) {
    // BufferedImage rejects zero or negative sizes, hence at least 1 x 1.
    BufferedImage image = new BufferedImage(Math.max(1, largeur), Math.max(1, hauteur),
                                            BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Un pixel de marge pour le trait
    int diametre = Math.min(largeur, hauteur) - 2;
    // At least one ring, so a zero or negative exercise count never divides by zero.
    int nbAnneaux = Math.max(1, _nbExercices);

    // Du plus grand au plus petit : l'anneau i (1 = centre) est colorié s'il y a au moins i réussites
    for (int i = nbAnneaux; i >= 1; i--) {
      // Example: 10 rings and a diameter of 98 give ring 10 = 98, ring 5 = 49 and ring 1 = 9. Each
      // smaller disc is painted over the centre of the previous one.
      int d = diametre * i / nbAnneaux;
      int x = (largeur - d) / 2;
      int y = (hauteur - d) / 2;
      // If the number of successes exceeds the number of rings, every ring is coloured.
      if (i <= _nbExercicesCorrects) {
        // Odd rings are dark green and even rings light green.
        g.setColor(i % 2 == 0 ? _couleurReussi2 : _couleurReussi1);
      }
      else {
        g.setColor(_couleurVide);
      }
      g.fillOval(x, y, d, d);
      g.setColor(_couleurTrait);
      g.drawOval(x, y, d, d);
    }
    g.dispose();
    return image;
  }

  ////  Dessin : la cible dans le carré le plus grand entre les bords  ////
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Insets bords = getInsets();
    int largeur = getWidth() - bords.left - bords.right;
    int hauteur = getHeight() - bords.top - bords.bottom;
    int cote = Math.min(largeur, hauteur);
    if (cote > 0) {
      // The image is square: side = the smaller inner dimension, centred between the borders.
      g.drawImage(getBufferedImage(cote, cote),
                  bords.left + (largeur - cote) / 2, bords.top + (hauteur - cote) / 2, null);
    }
  }
}
