package net.lornelia.TbiGeneral;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Bouton fait d'une seule image (ni bord, ni texte) : l'image remplit toute la taille courante
 * du bouton. Sa taille naturelle est celle de l'image.
 */
public class bouton extends JButton {

  private static final long serialVersionUID = 1L;

  ////  L'image du bouton et sa taille naturelle  ////
  protected BufferedImage _image;
  protected Dimension     _dimensionNaturelle;


  ////  Constructeur : l'image doit exister et être lisible  ////
  public bouton(URL image) throws Exception {
    // A null URL, such as a key missing from a skin, fails here instead of giving an empty button.
    if (image == null) {throw new Exception("Image du bouton introuvable");}
    _image = ImageIO.read(image);
    // ImageIO.read returns null when no reader knows the format.
    if (_image == null) {throw new Exception("Image du bouton illisible : " + image);}
    _dimensionNaturelle = new Dimension(_image.getWidth(), _image.getHeight());

    // Rien d'autre que l'image
    setBorder(BorderFactory.createEmptyBorder());
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(false);

    setDimension(_dimensionNaturelle.width, _dimensionNaturelle.height);
  }


  ////  Taille du bouton  ////
  public void setDimension(int largeur, int hauteur) {
    // Les trois tailles, pour que tous les layouts (Box compris) la respectent
    Dimension dim = new Dimension(largeur, hauteur);
    setPreferredSize(dim);
    setMinimumSize(dim);
    setMaximumSize(dim);
    revalidate();
  }

  // Taille naturelle (celle de l'image) multipliée par le ratio
  public void setRatio(float ratio) {
    // Truncated toward zero. A 200 x 80 image at ratio 0.5 gives 100 x 40, and ratio 0 gives 0 x
    // 0.
    setDimension((int) (_dimensionNaturelle.width * ratio),
                 (int) (_dimensionNaturelle.height * ratio));
  }


  ////  Un même écouteur n'est enregistré qu'une fois  ////
  public void addActionListener(ActionListener ecouteur) {
    // By identity. A listener added twice would otherwise receive two actionPerformed calls per
    // click.
    for (ActionListener deja : getActionListeners()) {
      if (deja == ecouteur) {return;}
    }
    super.addActionListener(ecouteur);
  }


  ////  Redessiné à chaque ajout dans un conteneur, même à la même place  ////
  public void addNotify() {
    super.addNotify();
    repaint();
  }


  ////  Dessin : l'image étirée à la taille du bouton  ////
  protected void paintComponent(Graphics g) {
    // A copy, so the interpolation and the composite do not affect what is painted after this
    // button.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    // Un bouton désactivé apparaît estompé
    if (!isEnabled()) {
      // 40% opacity over whatever lies behind.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
    }
    // Stretched to the current size without keeping the aspect ratio. A setDimension with other
    // proportions distorts the image.
    g2.drawImage(_image, 0, 0, getWidth(), getHeight(), null);
    g2.dispose();
  }
}
