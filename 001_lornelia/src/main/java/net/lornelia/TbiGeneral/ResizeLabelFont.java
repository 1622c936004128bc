package net.lornelia.TbiGeneral;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * Étiquette dont le texte est dessiné à une taille qui suit sa hauteur (réduite si le texte
 * déborde en largeur). La police réglée sert seulement à sa taille préférée.
 */
public class ResizeLabelFont extends JLabel {

  private static final long serialVersionUID = 1L;

  public ResizeLabelFont(String texte) {
    super(texte);
  }

  protected void paintComponent(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    String texte = getText();
    // With no text or no height, only the background is drawn. deriveFont would otherwise get a
    // size of 0.
    if (texte == null || texte.length() == 0 || getHeight() <= 0) {return;}

    // A copy, so the hint and the font do not leak into the caller's Graphics. It is released by
    // dispose.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Taille suivant la hauteur, puis réduite pour tenir en largeur
    Font police = getFont().deriveFont(getHeight() * 0.7f);
    FontMetrics fm = g2.getFontMetrics(police);
    int largeurTexte = fm.stringWidth(texte);
    if (largeurTexte > getWidth()) {
      // Proportional reduction. Text 400 pixels wide at 28 points in a 300-pixel label gives 21
      // points.
      police = police.deriveFont(police.getSize2D() * getWidth() / largeurTexte);
      fm = g2.getFontMetrics(police);
      largeurTexte = fm.stringWidth(texte);
    }

    // Only CENTER centres the text; any other alignment draws it at the left edge.
    int x = (getHorizontalAlignment() == CENTER) ? (getWidth() - largeurTexte) / 2 : 0;
    // Centres the line height vertically. The baseline lies one ascent below the top of the line.
    int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
    g2.setFont(police);
    g2.setColor(getForeground());
    g2.drawString(texte, x, y);
    g2.dispose();
  }
}
