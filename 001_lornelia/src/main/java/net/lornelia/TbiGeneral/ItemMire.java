package net.lornelia.TbiGeneral;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;

/**
 * Mire affichée à côté du plateau de jeu : la cible d'une épreuve et sa date dessous.
 */
public class ItemMire extends Mire {

  private static final long serialVersionUID = 1L;

  ////  Taille fixe de l'item et hauteur réservée à la date  ////
  protected static Dimension _dimension   = new Dimension(110, 130);
  protected static int       _hauteurDate = 22;

  protected PanelJeu _panelJeu;
  protected Calendar _date = null;
  protected Font     _police = new Font("Dialog", Font.PLAIN, 11);


  public ItemMire(PanelJeu panelJeu) {
    _panelJeu = panelJeu;
    // La cible est dessinée au-dessus de la bande de la date
    setBorder(BorderFactory.createEmptyBorder(5, 5, _hauteurDate, 5));
    // Minimum, preferred and maximum are equal, so layouts keep the item at 110x130.
    setPreferredSize(_dimension);
    setMinimumSize(_dimension);
    setMaximumSize(_dimension);
  }

  public void setDate(Calendar date) {
    _date = date;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Without a date, only the target is drawn.
    if (_date == null) {return;}
    String texte = new SimpleDateFormat("dd/MM/yy HH:mm").format(_date.getTime());
    // A copy of the context, so the font, colour and hints do not affect other painting; it is
    // disposed after.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setFont(_police);
    g2.setColor(Color.darkGray);
    FontMetrics fm = g2.getFontMetrics();
    // Centred in the bottom band. Example: height 130, band 22, text height 14: the text box
    // starts at 108+4, and the baseline adds the ascent.
    g2.drawString(texte, (getWidth() - fm.stringWidth(texte)) / 2,
                  getHeight() - _hauteurDate + (_hauteurDate - fm.getHeight()) / 2 + fm.getAscent());
    g2.dispose();
  }
}
